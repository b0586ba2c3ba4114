// Stand-in for Alipay's pay storage: values and screen history kept per calling pid, in memory.
package com.alipay.android.app;

import android.content.Context;

import java.util.HashMap;
import java.util.Stack;

public class PayStorage {
	private static PayStorage instance;
	private static final HashMap<Integer, HashMap<String, String>> values = new HashMap<Integer, HashMap<String, String>>();
	public static final HashMap<Integer, Stack<PayResult>> protocolStacks = new HashMap<Integer, Stack<PayResult>>();

	public static synchronized PayStorage get(Context context) {
		if (instance == null) {
			instance = new PayStorage();
		}
		return instance;
	}

	public static synchronized String getValue(Integer pid, String key) {
		HashMap<String, String> map = values.get(pid);
		return map == null ? null : map.get(key);
	}

	public static synchronized void putValue(Integer pid, String key, String value) {
		HashMap<String, String> map = values.get(pid);
		if (map == null) {
			map = new HashMap<String, String>();
			values.put(pid, map);
		}
		map.put(key, value);
	}

	public static synchronized void pushProtocol(Integer pid, PayResult result) {
		Stack<PayResult> stack = protocolStacks.get(pid);
		if (stack == null) {
			stack = new Stack<PayResult>();
			protocolStacks.put(pid, stack);
		}
		stack.push(result);
	}
}
