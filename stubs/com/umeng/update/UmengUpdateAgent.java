// Stands in for the Umeng update service: asks the update service (the backend replacement, reached through the
// proxy settings) for the newest version of this app and compares it with the app's versionCode. The service's
// download screens are not rebuilt: showUpdateDialog is a plain dialog with the update log.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class UmengUpdateAgent {

	private static final String URL = "http://update.umeng.example/common/GetLastVersion.ashx";

	private static UmengUpdateListener listener;
	private static boolean autoPopup = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** Statuses: 0 update (with its log), 1 no update, 3 the service can't be reached. */
	public static void update(final Context context) {
		final UmengUpdateListener l = listener;
		final boolean popup = autoPopup;
		final Handler main = new Handler(context.getMainLooper());
		new Thread() {
			public void run() {
				int status = 3;
				UpdateResponse response = null;
				try {
					InputStream in = new URL(URL).openStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
					in.close();
					JSONObject newest = new JSONObject(out.toString("UTF-8"));
					int own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					status = newest.getInt("version") > own ? 0 : 1;
					if (status == 0) {
						response = new UpdateResponse();
						response.updateLog = newest.optString("content");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final int s = status;
				final UpdateResponse r = response;
				main.post(new Runnable() {
					public void run() {
						if (popup && s == 0)
							showUpdateDialog(context, r);
						if (l != null)
							l.onUpdateReturned(s, r);
					}
				});
			}
		}.start();
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本").setMessage(response.updateLog)
				.setPositiveButton("确定", null).show();
	}
}
