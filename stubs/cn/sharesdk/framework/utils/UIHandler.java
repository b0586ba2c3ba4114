// Stand-in for ShareSDK's UIHandler: the main-thread handler ShareSDK prepares at init.
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;

public class UIHandler {
	private static Handler handler;

	public static synchronized void prepare() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
	}

	public static Handler getHandler() {
		return handler;
	}
}
