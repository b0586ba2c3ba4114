// Stand-in for Alipay's combo box click: opens the option list.
package com.alipay.android.app;

import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;

final class ComboOptionListener implements View.OnClickListener {
	final Cashier cashier;
	final Button button;
	final ListAdapter adapter;

	ComboOptionListener(Cashier cashier, Button button, ListAdapter adapter) {
		this.cashier = cashier;
		this.button = button;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Cashier.showOptionDialog(cashier, button, adapter);
	}
}
