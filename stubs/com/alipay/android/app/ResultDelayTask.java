// Stand-in for Alipay's task run after the result was reported: closes the cashier screen.
package com.alipay.android.app;

class ResultDelayTask implements Runnable {
	final Cashier cashier;

	ResultDelayTask(Cashier cashier) {
		this.cashier = cashier;
	}

	@Override
	public void run() {
		cashier.finish();
	}
}
