// Stand-in for Alipay's "exit" dialog button: cancels the payment as the back dialog does.
package com.alipay.android.app;

final class ExitClickListener extends BackDialogListener {
	ExitClickListener(Cashier cashier) {
		super(cashier);
	}
}
