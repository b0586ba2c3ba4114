// Stand-in for Alipay's combo option choice: selects the option, shows it on the button, closes the list.
package com.alipay.android.app;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ListAdapter;

final class OptionSelectListener implements DialogInterface.OnClickListener {
	final Cashier cashier;
	final ListAdapter adapter;
	final Button button;

	OptionSelectListener(Cashier cashier, ListAdapter adapter, Button button) {
		this.cashier = cashier;
		this.adapter = adapter;
		this.button = button;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		cashier.selectedIndex.put(button, which);
		button.setText((CharSequence) adapter.getItem(which));
		dialog.dismiss();
	}
}
