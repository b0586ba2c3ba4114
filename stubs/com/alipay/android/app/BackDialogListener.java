// Stand-in for Alipay's "leave" button of the back dialog: closes it and reports the payment cancelled.
package com.alipay.android.app;

import android.content.DialogInterface;

class BackDialogListener implements DialogInterface.OnClickListener {
	final Cashier cashier;

	BackDialogListener(Cashier cashier) {
		this.cashier = cashier;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Cashier.notifyCancel(cashier);
	}
}
