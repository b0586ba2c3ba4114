// Stand-in for Alipay's task that shows a built dialog (create() shows it) unless the screen is closing.
package com.alipay.android.app;

class ShowErrorDialogTask implements Runnable {
	final Cashier cashier;
	final AppAlertDialogBuilder builder;

	ShowErrorDialogTask(Cashier cashier, AppAlertDialogBuilder builder) {
		this.cashier = cashier;
		this.builder = builder;
	}

	@Override
	public void run() {
		if (!cashier.isFinishing()) {
			builder.create();
		}
	}
}
