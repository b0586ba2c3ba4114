// Stand-in for Alipay's dialog button click: sends the clicked button's message, then dismisses the dialog.
package com.alipay.android.app;

import android.os.Message;
import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
	final AppAlertDialog dialog;

	ButtonClickListener(AppAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Message msg = null;
		if (v == dialog.positiveButton) {
			msg = dialog.params.positiveMessage;
		} else if (v == dialog.negativeButton) {
			msg = dialog.params.negativeMessage;
		} else if (v == dialog.neutralButton) {
			msg = dialog.params.neutralMessage;
		}
		if (msg != null) {
			Message.obtain(msg).sendToTarget();
		}
		dialog.buttonHandler.obtainMessage(DialogHandler.DISMISS).sendToTarget();
	}
}
