// Stand-in for Alipay's task that clears what is pending before an extra dialog: the loading dialog.
package com.alipay.android.app;

final class ClearPendingTask implements Runnable {
	final Cashier cashier;

	ClearPendingTask(Cashier cashier) {
		this.cashier = cashier;
	}

	@Override
	public void run() {
		cashier.dismissLoading();
	}
}
