// Stand-in for ShareSDK's Logger: writes to the Android log.
package cn.sharesdk.framework.utils;

import android.util.Log;

public class Logger {
	private static final String TAG = "ShareSDK";

	public static void debug(String format, Object... args) {
		Log.d(TAG, String.format(format, args));
	}

	public static void printStackTrace(Throwable t) {
		Log.w(TAG, t);
	}
}
