// Stand-in for Alipay's task run after a cancel was reported: marks the screen exiting and closes it.
package com.alipay.android.app;

final class CancelDelayTask extends ResultDelayTask {
	CancelDelayTask(Cashier cashier) {
		super(cashier);
	}

	@Override
	public void run() {
		Cashier.markExiting(cashier);
		super.run();
	}
}
