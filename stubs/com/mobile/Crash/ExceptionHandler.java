// Stands in for the crash-report library: logs an uncaught exception with the app's version label, then ends the process.
package com.mobile.Crash;

import android.os.Process;
import android.util.Log;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final String label;

	public ExceptionHandler(String label) {
		this.label = label;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("ExceptionHandler", label + " (" + thread.getName() + ")", ex);
		Process.killProcess(Process.myPid());
		System.exit(10);
	}
}
