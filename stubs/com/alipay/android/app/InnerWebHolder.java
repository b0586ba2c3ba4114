// Stand-in for Alipay's inner web cell: a WebView loading the url (POSTing postData when the method is POST).
package com.alipay.android.app;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

final class InnerWebHolder {
	final View view;

	InnerWebHolder(Context context, String url, String method, String postData) {
		WebView webView = new WebView(context);
		if ("POST".equalsIgnoreCase(method)) {
			webView.postUrl(url, postData.getBytes());
		} else {
			webView.loadUrl(url);
		}
		view = webView;
	}
}
