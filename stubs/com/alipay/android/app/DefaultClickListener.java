// Stand-in for Alipay's plain dialog button: closes the dialog.
package com.alipay.android.app;

import android.content.DialogInterface;

class DefaultClickListener implements DialogInterface.OnClickListener {
	final Cashier cashier;

	DefaultClickListener(Cashier cashier) {
		this.cashier = cashier;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
