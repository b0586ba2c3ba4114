// Stand-in for Alipay's dialog list click: passes the chosen row to the list's listener.
package com.alipay.android.app;

import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
	final AppAlertDialog dialog;

	ListItemClickListener(AppAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.listClickListener.onClick(dialog.dialogInterface, position);
	}
}
