// Stand-in for Alipay's task that shows a built dialog, as ShowErrorDialogTask.
package com.alipay.android.app;

final class ShowBackDialogTask extends ShowErrorDialogTask {
	ShowBackDialogTask(Cashier cashier, AppAlertDialogBuilder builder) {
		super(cashier, builder);
	}
}
