// Stands in for the Umeng update service: there is never a newer version, and no network is used.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;

public class UmengUpdateAgent {

	// Statuses the listeners switch on: 0 update, 1 no update, 2 no wifi, 3 timeout.
	public static final int NO_UPDATE = 1;

	private static UmengUpdateListener listener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		final UmengUpdateListener l = listener;
		if (l == null)
			return;
		new Handler(context.getMainLooper()).post(new Runnable() {
			public void run() {
				l.onUpdateReturned(NO_UPDATE, null);
			}
		});
	}

	// Only status 0 leads here, and it is never sent.
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
