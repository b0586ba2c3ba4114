// Stand-in for Alipay's error dialog button: closes it and hands the screen back to the service.
package com.alipay.android.app;

import android.content.DialogInterface;

final class ErrorRetryListener implements DialogInterface.OnClickListener {
	final Cashier cashier;

	ErrorRetryListener(Cashier cashier) {
		this.cashier = cashier;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Cashier.sendResult(cashier, true);
	}
}
