// Stand-in for Alipay's payment service (a billing service): every pay request is answered "not paid" (6001)
// unless a test called setNextPaymentDone(true) first.
package com.alipay.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.HashMap;

public class AlixService {
	public static final HashMap<Integer, PayCallback> serviceCache = new HashMap<Integer, PayCallback>();
	public static final HashMap<Integer, Object> waitLocks = new HashMap<Integer, Object>();
	public static final HashMap<Integer, Cashier> exitResults = new HashMap<Integer, Cashier>();

	private static boolean nextPaymentDone;

	/** Test hook: the next pay request (only that one) is answered as paid (9000). */
	public static synchronized void setNextPaymentDone(boolean done) {
		nextPaymentDone = done;
	}

	private static synchronized String nextResultStatus() {
		String status = nextPaymentDone ? "9000" : "6001";
		nextPaymentDone = false;
		return status;
	}

	/**
	 * Answers a pay request with a result in the form resultStatus={..};memo={..};result={..},
	 * also sent to handler (if any) as message what with the result as obj.
	 */
	public static String pay(String orderInfo, Handler handler, int what) {
		String status = nextResultStatus();
		String result = "9000".equals(status)
				? "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}"
				: "resultStatus={6001};memo={用户中途取消};result={}";
		if (handler != null) {
			handler.obtainMessage(what, result).sendToTarget();
		}
		return result;
	}

	/**
	 * Starts the Cashier screen for the calling pid with payCheckData; its outcome is answered now
	 * (stored as "error" with "AlixPayExit"), and the Cashier reports it to callback.
	 */
	public static void startCashier(Context context, int pid, String payCheckData, PayCallback callback) {
		serviceCache.put(pid, callback);
		waitLocks.put(pid, new Object());
		PayStorage.putValue(pid, "error", "{\"resultStatus\":\"" + nextResultStatus() + "\"}");
		PayStorage.putValue(pid, "AlixPayExit", "true");
		Intent intent = new Intent(context, Cashier.class).putExtra("CallingPid", pid)
				.putExtra("payCheckData", payCheckData).putExtra("prefix", "");
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
