// Stand-in for Alipay's session store: caller values go to PayStorage; the last result and session values stay here.
package com.alipay.android.app;

import java.util.HashMap;

public class PaySessionStore {
	static String result;
	static final HashMap<String, String> sessionValues = new HashMap<String, String>();

	public static void putCallerValue(Integer pid, String key, String value) {
		PayStorage.putValue(pid, key, value);
	}

	public static void putProtocolInfo(Integer pid, ProtocolInfo info) {
		PayStorage.pushProtocol(pid, info);
	}

	public static synchronized void setResult(String value) {
		result = value;
	}

	public static synchronized void putSessionValue(String key, String value) {
		sessionValues.put(key, value);
	}
}
