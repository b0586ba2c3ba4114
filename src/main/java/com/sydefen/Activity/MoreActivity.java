/*
 * Settings screen that toggles deal notifications and image display, sets an alarm time, and links
 * to feedback, share, about and an update check. loadConfig must run before setView. It reads a
 * ConfigInfo from FileCache under the key "config", or fills in defaults of 09:00 with both flags
 * on. setView then draws the toggles and the HH:mm label from that object. Each toggle or time
 * change edits configInfo and at once writes it back under "config", so the file holds the latest
 * choice. Feedback opens only when Session holds a "user"; otherwise the login screen opens.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sydefen.Model.ConfigInfo;
import com.sydefen.Model.LastVersion;
import com.sydefen.Model.UserLogin;
import com.sydefen.R;
import com.sydefen.commonTools.FileCache;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.sydefen.commonTools.Session;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;

public class MoreActivity extends Activity implements View.OnClickListener {
	private View notification, alarm, image_display, settings_feedback,
			version_update, share;

	private TextView alarm_time, about_sydefen, version_name;
	private ImageView notification_toggle, image_display_toggle;

	/**
	 * Working copies of the settings, initialised to the same defaults loadConfig applies when no
	 * file exists, so both agree on a first run.
	 */
	private Boolean notification_flag = true;
	private boolean image_display_flag = true;
	private int hour = 9;
	private int minute = 0;
	private LastVersion lastVersion;
	/**
	 * The settings object that every handler edits and saves; config only holds the raw result of
	 * the cache read.
	 */
	private ConfigInfo configInfo = new ConfigInfo();
	private FileCache fileCache = new FileCache();
	private ConfigInfo config = new ConfigInfo();
	private RadioGroup mainTab;

	private HashMap<String, String> mHashMap;
	/**
	 * Read when the Activity is built and read again on each feedback click.
	 */
	private UserLogin userLogin = (UserLogin) Session.getSession().get("user");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_layout);
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(""
					+ "koukoutuan当前版本 "
					+ GlobalPara.getVersionName(MoreActivity.this)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApplication.getInstance().addActivity(this);
		loadConfig();
		setView();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.more, menu);
		return true;
	}

	public void loadConfig() {
		// getObject returns null when nothing has been saved; the defaults are then set in memory
		// only and first reach the file on the next toggle or time change.
		config = (ConfigInfo) fileCache.getObject("config");
		if (config == null) {
			configInfo.setHour(9);
			configInfo.setMinute(0);
			configInfo.setNotification_flag(true);
			configInfo.setImage_display_flag(true);

		} else {
			// Adopts the cached instance, so later saves write back this same object with its
			// edited fields.
			configInfo = config;
			hour = configInfo.getHour();
			minute = configInfo.getMinute();
			notification_flag = configInfo.getNotification_flag();
			image_display_flag = configInfo.getImage_display_flag();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.settings_notification_deal:
			// Flips the flag and swaps the drawable to match; for example, a true flag shows the
			// off image and stores false.
			if (notification_flag) {
				notification_toggle
						.setImageResource(R.drawable.bg_settings_drag_off);
				notification_flag = false;

			} else {
				notification_toggle
						.setImageResource(R.drawable.bg_settings_drag_on);
				notification_flag = true;
			}

			configInfo.setNotification_flag(notification_flag);
			// Saved immediately, so the choice survives the Activity being destroyed.
			fileCache.saveObject(configInfo, "config");

			break;
		case R.id.settings_notification_alarm:

			MyTimePickerDialog myTimePickerDialog = new MyTimePickerDialog();
			// Opens preset at 17:19 in 24-hour mode (the true argument); the chosen time arrives
			// in MyTimePickerDialog.onTimeSet.
			TimePickerDialog timePickerDialog = new TimePickerDialog(this,
					myTimePickerDialog, 17, 19, true);
			timePickerDialog.show();

			break;
		case R.id.settings_image_display:
			if (image_display_flag) {
				image_display_toggle
						.setImageResource(R.drawable.bg_settings_drag_off);
				image_display_flag = false;

			} else {
				image_display_toggle
						.setImageResource(R.drawable.bg_settings_drag_on);
				image_display_flag = true;
			}

			configInfo.setImage_display_flag(image_display_flag);
			fileCache.saveObject(configInfo, "config");

			break;
		case R.id.settings_feedback_parent:
			// Re-read here because the session may have gained a user since this Activity was
			// built.
			userLogin = (UserLogin) Session.getSession().get("user");
			if (userLogin != null) {
				Intent intent = new Intent(this, MoreAskActivity.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(this, UserLoginActivity.class));
			}
			break;
		case R.id.version_update:
			try {
				// Automatic popup is turned off so that the listener below decides what to show
				// for each status.
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus,
							UpdateResponse updateInfo) {
						switch (updateStatus) {
						case 0: // has update
							UmengUpdateAgent.showUpdateDialog(MoreActivity.this,
									updateInfo);
							break;
						case 1: // has no update
							Toast.makeText(MoreActivity.this, "当前应用为最新版本",
									Toast.LENGTH_SHORT).show();
							break;
						case 2: // none wifi
							break;
						case 3: // time out
							Toast.makeText(MoreActivity.this, "网络连接超时",
									Toast.LENGTH_SHORT).show();
							break;
						default:
							Log.v("MoreActivity",
									"UpdateLog - " + updateInfo.updateLog);

						}
					}
				});
				// Starts the check; the result arrives later through the listener set above.
				UmengUpdateAgent.update(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.share_set:
			Intent shareintent = new Intent(this, ShareActivity.class);
			startActivity(shareintent);

			break;
		case R.id.about_sydefen:
			Intent intent = new Intent(this, MoreAboutActivity.class);
			startActivity(intent);
		// about_sydefen falls through into default, which only breaks.
		default:
			break;
		}

	}

	/**
	 * An inner, non-static class, so it can reach alarm_time, configInfo and fileCache of the
	 * enclosing Activity.
	 */
	public class MyTimePickerDialog implements TimePickerDialog.OnTimeSetListener {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// %02d pads to two digits, so 7 and 5 display as 07:05.
			alarm_time.setText(String.format("%02d", hourOfDay) + ":"
					+ String.format("%02d", minute));
			// Only configInfo is updated and saved here; the Activity's hour and minute fields
			// keep the values loadConfig set.
			configInfo.setHour(hourOfDay);
			configInfo.setMinute(minute);
			fileCache.saveObject(configInfo, "config");
		}

	}

	public void setView() {
		notification = findViewById(R.id.settings_notification_deal);
		alarm = findViewById(R.id.settings_notification_alarm);
		image_display = findViewById(R.id.settings_image_display);
		settings_feedback = findViewById(R.id.settings_feedback_parent);
		version_update = findViewById(R.id.version_update);

		alarm_time = (TextView) findViewById(R.id.settings_notif_alarm);
		notification_toggle = (ImageView) findViewById(R.id.deal_toggle);
		image_display_toggle = (ImageView) findViewById(R.id.image_display_toggle);
		about_sydefen = (TextView) findViewById(R.id.about_sydefen);
		share = findViewById(R.id.share_set);
		// Reads configInfo rather than the flag fields; after loadConfig both hold the same
		// values.
		if (configInfo.getNotification_flag()) {
			notification_toggle.setImageResource(R.drawable.bg_settings_drag_on);
		} else {
			notification_toggle
					.setImageResource(R.drawable.bg_settings_drag_off);
		}

		if (configInfo.getImage_display_flag()) {
			image_display_toggle
					.setImageResource(R.drawable.bg_settings_drag_on);
		} else {
			image_display_toggle
					.setImageResource(R.drawable.bg_settings_drag_off);
		}

		alarm_time.setText(String.format("%02d", configInfo.getHour()) + ":"
				+ String.format("%02d", configInfo.getMinute()));

		version_name = (TextView) findViewById(R.id.version_name);
		// A failed package lookup is caught here and leaves the label with its layout text.
		try {
			version_name.setText("当前版本 " + getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Listeners are attached only after every view has been found, because onClick touches
		// alarm_time and the toggle images.
		notification.setOnClickListener(this);
		image_display.setOnClickListener(this);
		alarm.setOnClickListener(this);
		settings_feedback.setOnClickListener(this);
		about_sydefen.setOnClickListener(this);
		version_update.setOnClickListener(this);
		share.setOnClickListener(this);

	}

	/**
	 * Looks up this app's own PackageInfo; flags 0 asks for no extra data, and versionName is part
	 * of the basic record.
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}

	/**
	 * Same lookup as getVersionName, but returns the integer versionCode.
	 */
	private int getVersionCode() throws PackageManager.NameNotFoundException {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionCode;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call below, so Umeng analytics can time this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
