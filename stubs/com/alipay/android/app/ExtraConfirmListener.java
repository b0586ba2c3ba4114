// Stand-in for Alipay's confirm button of the extra result dialog: closes it and the cashier screen.
package com.alipay.android.app;

import android.content.DialogInterface;

import org.json.JSONObject;

final class ExtraConfirmListener implements DialogInterface.OnClickListener {
	final Cashier cashier;
	final JSONObject dialogExt;

	ExtraConfirmListener(Cashier cashier, JSONObject dialogExt) {
		this.cashier = cashier;
		this.dialogExt = dialogExt;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		cashier.finish();
	}
}
