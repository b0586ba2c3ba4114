// Stand-in for Alipay's payment controller: its service name and its data store.
package com.alipay.android.app;

import java.util.HashMap;

public class PaymentController {
	final String service;
	final HashMap<String, String> dataStore = new HashMap<String, String>();

	public PaymentController(String service) {
		this.service = service;
	}
}
