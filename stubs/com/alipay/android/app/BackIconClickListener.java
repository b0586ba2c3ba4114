// Stand-in for Alipay's back icon click: goes back as the Back key does.
package com.alipay.android.app;

import android.view.View;

final class BackIconClickListener implements View.OnClickListener {
	final Cashier cashier;

	BackIconClickListener(Cashier cashier) {
		this.cashier = cashier;
	}

	@Override
	public void onClick(View v) {
		cashier.goBack();
	}
}
