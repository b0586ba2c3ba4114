/*
 * Installs a crash handler labelled with the app's version, registers the screen with
 * MyApplication, then loads the page into a WebView. onResume and onPause report the screen to
 * MobclickAgent.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydefen.R;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the web page of an advertisement, given by the "weburl" extra.
 */
public class AdwertiseActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertise_web);
		try {
			// A failure while building the handler's version label is only printed, so the page
			// still opens.
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("koukoutuan当前版本 " + GlobalPara.getVersionName(this)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApplication.getInstance().addActivity(this);

		// Back is the only view given this listener, so onClick closes the screen without checking
		// which view was hit.
		findViewById(R.id.back).setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.webView1);
		// A plain WebViewClient keeps link navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		// getExtras is dereferenced directly, so the starting intent must carry extras holding
		// "weburl".
		webView.loadUrl(getIntent().getExtras().getString("weburl"));
	}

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
