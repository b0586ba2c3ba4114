/*
 * Shows GlobalPara.url plus /life/index.html in a WebView that keeps navigation in-app. Before
 * loading, it installs the version-labelled crash handler and registers with MyApplication.
 * MobclickAgent is told on every resume and pause.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydefen.R;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

/**
 * The "life" tab: the site's life page in a WebView.
 */
public class KoukoulifeActivity extends Activity {

	/**
	 * A field initializer runs when the activity instance is constructed, so GlobalPara.url must
	 * be set before this screen is created.
	 */
	private String lifeUrl = GlobalPara.url + "/life/index.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.koukoulife_web);
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("koukoutuan当前版本 " + GlobalPara.getVersionName(this)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApplication.getInstance().addActivity(this);

		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(lifeUrl);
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
