// Stand-in for Alipay's cancel button of the extra result dialog: closes the dialog.
package com.alipay.android.app;

final class ExtraCancelListener extends DefaultClickListener {
	ExtraCancelListener(Cashier cashier) {
		super(cashier);
	}
}
