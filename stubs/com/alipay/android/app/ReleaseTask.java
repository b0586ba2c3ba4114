// Stand-in for Alipay's release task: the closed cashier screen leaves the service's list.
package com.alipay.android.app;

final class ReleaseTask implements Runnable {
	final Cashier cashier;

	ReleaseTask(Cashier cashier) {
		this.cashier = cashier;
	}

	@Override
	public void run() {
		if (AlixService.exitResults.get(cashier.callingPid) == cashier) {
			AlixService.exitResults.remove(cashier.callingPid);
		}
	}
}
