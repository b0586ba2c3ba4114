// Stand-in for Alipay's protocol client: only its loading dialog is used.
package com.alipay.android.app;

import android.app.Activity;

public class ProtocolClient {
	public static LoadingDialog showLoading(Activity activity) {
		LoadingDialog dialog = new LoadingDialog(activity);
		dialog.show();
		return dialog;
	}
}
