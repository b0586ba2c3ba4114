// Stand-in for Alipay's dialog handler: runs a button's listener (what -1/-2/-3) or dismisses the dialog.
package com.alipay.android.app;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class DialogHandler extends Handler {
	static final int DISMISS = 1;

	final DialogInterface dialog;

	DialogHandler(DialogInterface dialog) {
		super(Looper.getMainLooper());
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == DISMISS) {
			dialog.dismiss();
		} else {
			((DialogInterface.OnClickListener) msg.obj).onClick(dialog, msg.what);
		}
	}
}
