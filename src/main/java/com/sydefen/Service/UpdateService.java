/*
 * Service started with app_name and apk_url extras that saves the file at apk_url into the public
 * Downloads directory as app_name plus .apk, using a background thread. The thread posts progress,
 * completion or failure to mHandler, which updates a custom progress notification; on completion
 * it cancels the notification, opens the installer for the file and stops the service. Binding is
 * not supported.
 */
package com.sydefen.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.sydefen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the apk given by "apk_url" with a progress notification, then offers it to the
 * package installer.
 */
public class UpdateService extends Service {

	/**
	 * One id is shared by every notify and cancel call, so progress updates replace the same
	 * notification rather than adding new ones.
	 */
	private static final int NOTIFICATION_ID = 1;
	/**
	 * Message codes sent from the download thread to mHandler; the progress message carries the
	 * percent in arg1.
	 */
	private static final int WHAT_PROGRESS = 0;
	private static final int WHAT_COMPLETE = 1;
	private static final int WHAT_FAIL = 2;

	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews contentView;
	/**
	 * Set in onStartCommand before the thread starts, then written by the thread and read by
	 * mHandler when installing.
	 */
	private File apkFile;

	/**
	 * Created with the constructing thread's looper, the main thread for a service, so all
	 * notification updates run there and not on the download thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_PROGRESS:
				// Re-notifying with the same id redraws the existing notification with the new
				// percent.
				contentView.setTextViewText(R.id.notificationPercent, msg.arg1 + "%");
				contentView.setProgressBar(R.id.notificationProgress, 100, msg.arg1, false);
				notificationManager.notify(NOTIFICATION_ID, notification);
				break;
			case WHAT_COMPLETE:
				notificationManager.cancel(NOTIFICATION_ID);
				Intent install = new Intent(Intent.ACTION_VIEW);
				// Hands the saved file to whichever activity handles the package archive type.
				install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				// Needed because startActivity is called from a service context, which has no task
				// of its own.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
				stopSelf();
				break;
			case WHAT_FAIL:
				// The notification stays showing with the error text while the service stops.
				contentView.setTextViewText(R.id.notificationPercent, getString(R.string.dialog_download_error));
				notificationManager.notify(NOTIFICATION_ID, notification);
				stopSelf();
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service works through start requests.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// app_name both titles the notification and names the saved file.
		String appName = intent.getStringExtra("app_name");
		final String apkUrl = intent.getStringExtra("apk_url");
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// If the directory cannot be created, opening the output file later throws and the failure
		// path runs.
		dir.mkdirs();
		apkFile = new File(dir, appName + ".apk");

		contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
		contentView.setImageViewResource(R.id.notificationImage, android.R.drawable.stat_sys_download);
		contentView.setTextViewText(R.id.notificationTitle, appName);
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		// Ongoing, so the user cannot swipe it away while the download runs.
		notification = new Notification.Builder(this).setSmallIcon(android.R.drawable.stat_sys_download)
				.setTicker(appName).setContent(contentView).setOngoing(true).build();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_ID, notification);

		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					// This is -1 when the server sends no length; progress is then never reported,
					// but the download still completes.
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apkFile);
					byte[] buffer = new byte[8192];
					int len, done = 0, percent = 0;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						done += len;
						// Posts only when the whole percent rises, so at most about 100 messages
						// are sent, and 100L keeps done times 100 in long range. Example: total
						// 2,000,000 and done 1,010,000 give 50, posted only if percent was below
						// 50.
						if (total > 0 && done * 100L / total > percent) {
							percent = (int) (done * 100L / total);
							mHandler.obtainMessage(WHAT_PROGRESS, percent, 0).sendToTarget();
						}
					}
					out.close();
					in.close();
					// Sent only after both streams are closed, so the installer sees the complete
					// file.
					mHandler.sendEmptyMessage(WHAT_COMPLETE);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception on the thread, from connecting to writing, ends in the failure
					// notice.
					mHandler.sendEmptyMessage(WHAT_FAIL);
				}
			}
		}).start();
		// The service is not restarted if its process is killed, and a partial download is not
		// resumed.
		return START_NOT_STICKY;
	}
}
