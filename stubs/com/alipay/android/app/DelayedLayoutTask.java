// Stand-in for Alipay's task that lays the built screen out again.
package com.alipay.android.app;

final class DelayedLayoutTask implements Runnable {
	final Cashier cashier;

	DelayedLayoutTask(Cashier cashier) {
		this.cashier = cashier;
	}

	@Override
	public void run() {
		cashier.getWindow().getDecorView().requestLayout();
	}
}
