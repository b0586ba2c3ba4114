/*
 * Handles a retry click by merging the cashier's check data with the order info and storing the
 * result for the calling process, together with a ProtocolInfo. It then tells the cashier to
 * finish with a true result.
 */
package com.alipay.android.app;

import android.content.DialogInterface;

import org.json.JSONObject;

final class CashierRetryListener implements
		DialogInterface.OnClickListener {
	private Cashier cashier;
	private String orderInfo;

	CashierRetryListener(Cashier cashier, String orderInfo) {
		super();
		this.cashier = cashier;
		this.orderInfo = orderInfo;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			JSONObject checkData = new JSONObject(this.cashier.payCheckData);
			checkData.remove("ALIXSCREEN");
			checkData.remove("ALIXDIALOG");
			JSONObject orderInfoJsonObject = new JSONObject(this.orderInfo);
			checkData = JsonUtils.merge(checkData, orderInfoJsonObject);
			PaySessionStore.putCallerValue(this.cashier.callingPid, "RetforCashier",
					checkData.toString());
			ProtocolInfo protocolInfo = new ProtocolInfo();
			// ProtocolInfo gets the original payCheckData string, not the merged copy.
			protocolInfo.data = this.cashier.payCheckData;
			protocolInfo.prefix = this.cashier.prefix;
			PaySessionStore.putProtocolInfo(this.cashier.callingPid, protocolInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even if parsing or storing failed, because the catch only prints the stack trace.
		this.cashier.notifyResult(true);
	}
}
