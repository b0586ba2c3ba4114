/*
 * Sets up the crash handler and MyApplication registration, then fills the version_name label from
 * GlobalPara.getVersionName. The back view closes the screen. MobclickAgent tracks resume and
 * pause.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sydefen.R;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

/**
 * The about page with the app's version.
 */
public class MoreAboutActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_about);
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("koukoutuan当前版本 " + GlobalPara.getVersionName(this)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApplication.getInstance().addActivity(this);

		findViewById(R.id.back).setOnClickListener(this);
		TextView version_name = (TextView) findViewById(R.id.version_name);
		// If the version lookup throws, the label keeps its layout text and onCreate still
		// finishes.
		try {
			version_name.setText("当前版本 " + GlobalPara.getVersionName(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the back view has this listener, so every click finishes the activity.
	 */
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
