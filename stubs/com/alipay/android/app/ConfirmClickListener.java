// Stand-in for Alipay's confirm button click: submits the screen.
package com.alipay.android.app;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
	final Cashier cashier;

	ConfirmClickListener(Cashier cashier) {
		this.cashier = cashier;
	}

	@Override
	public void onClick(View v) {
		Cashier.handleSubmitClick(cashier, v);
	}
}
