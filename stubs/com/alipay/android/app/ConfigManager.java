// Stand-in for Alipay's config manager: hands out the loading tips in turn ({id, text, icon key}); none unless added.
package com.alipay.android.app;

import android.content.Context;

import java.util.ArrayList;

public class ConfigManager {
	private static ConfigManager instance;

	final ArrayList<String[]> tips = new ArrayList<String[]>();
	private int next;

	public static synchronized ConfigManager getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	public static ConfigManager get(Context context) {
		return getInstance(context);
	}

	/** The next tip, or null when there are none. */
	public synchronized String[] getTips() {
		if (tips.isEmpty()) {
			return null;
		}
		return tips.get(next++ % tips.size());
	}

	public synchronized void reset() {
		next = 0;
	}
}
