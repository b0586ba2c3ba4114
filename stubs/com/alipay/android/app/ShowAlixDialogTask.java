// Stand-in for Alipay's task that shows a built dialog, as ShowErrorDialogTask.
package com.alipay.android.app;

final class ShowAlixDialogTask extends ShowErrorDialogTask {
	ShowAlixDialogTask(Cashier cashier, AppAlertDialogBuilder builder) {
		super(cashier, builder);
	}
}
