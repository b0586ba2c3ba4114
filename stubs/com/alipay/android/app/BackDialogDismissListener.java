// Stand-in for Alipay's "stay" button of the back dialog: closes the dialog.
package com.alipay.android.app;

final class BackDialogDismissListener extends DefaultClickListener {
	BackDialogDismissListener(Cashier cashier) {
		super(cashier);
	}
}
