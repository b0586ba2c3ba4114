/*
 * Keeps one process-wide key-to-object map behind getSession(); get, put and remove each lock that
 * single instance, so no two threads touch the map at once.
 */
package com.sydefen.commonTools;

import java.util.HashMap;
import java.util.Map;

public class Session {
	private static Session session = new Session();
	private Map<String, Object> map = new HashMap<String, Object>();

	public static Session getSession() {
		return session;
	}

	public synchronized Object get(String key) {
		return map.get(key);
	}

	public synchronized void put(String key, Object value) {
		map.put(key, value);
	}

	public synchronized void remove(String key) {
		map.remove(key);
	}
}
