/*
 * Tests the "more" tab and the screens it opens (settings, feedback, sharing, about, and app
 * update) under Robolectric against a running backend. Most tests reach the tab through more(),
 * read the next started intent with next(), and read toggle images with icon(). The helpers login,
 * text, texts, row, waitUntil, advance, threads and workersEnd are inherited from BackendTestCase.
 * The feedback tests depend on the "user" session entry that login sets. The update tests read
 * notification id 1 and the installer intent that the service starts.
 */
package com.sydefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydefen.Activity.MoreAboutActivity;
import com.sydefen.Activity.MoreActivity;
import com.sydefen.Activity.MoreAskActivity;
import com.sydefen.Activity.UserLoginActivity;
import com.sydefen.Activity.ShareActivity;
import com.sydefen.Activity.SplashLogoActivity;
import com.sydefen.DAO.AskListDAO;
import com.sydefen.DAO.GetLastVersionDAO;
import com.sydefen.Model.LastVersion;
import com.sydefen.Service.UpdateService;
import com.sydefen.commonTools.Session;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MoreJobsTest extends BackendTestCase {

	/** Tab 4 of the tab host, as a launch with extra id=4 opens it. */
	private static MoreActivity more() {
		// The "id" extra is passed as the String "4", not an int. setup() takes the splash
		// activity through create, start and resume, so its splash layout exists before the wait
		// begins.
		SplashLogoActivity a = Robolectric.buildActivity(SplashLogoActivity.class, new Intent().putExtra("id", "4")).setup().get();
		// Each check first calls advance(500), then asks whether splace_layout is gone from the
		// splash activity's view tree.
		waitUntil(() -> {
			advance(500);
			return a.findViewById(R.id.splace_layout) == null;
		});
		// The cast holds only while extra id "4" leaves MoreActivity as the current child of the
		// local activity manager.
		return (MoreActivity) a.getLocalActivityManager().getCurrentActivity();
	}

	private static Intent next() {
		// getNextStartedActivity removes the intent it returns, so each call consumes one start.
		// With no new start it gives null, which updateServiceFailure relies on.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static int icon(Activity a, int id) {
		// getCreatedFromResId gives the drawable's resource id, so toggles are compared with
		// R.drawable constants; the cast fails if the view is not an ImageView.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	// the toggles and the alarm time are kept and shown again after a restart
	@Test
	public void settingsSurviveARestart() {
		MoreActivity m = more();
		assertEquals(R.drawable.bg_settings_drag_on, icon(m, R.id.deal_toggle));
		assertEquals("09:00", text(m, R.id.settings_notif_alarm));
		assertEquals("当前版本 1.0", text(m, R.id.version_name));
		// Clicks the deal row and the image row, then the alarm row; the alarm row's
		// TimePickerDialog then becomes the latest dialog.
		m.findViewById(R.id.settings_notification_deal).performClick();
		m.findViewById(R.id.settings_image_display).performClick();
		m.findViewById(R.id.settings_notification_alarm).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// With updateTime(7, 5), the label must come back zero-padded as "07:05", not "7:5".
		picker.updateTime(7, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "07:05".equals(text(m, R.id.settings_notif_alarm)));
		assertEquals(R.drawable.bg_settings_drag_off, icon(m, R.id.deal_toggle));
		Session.getSession().remove("config"); // a new process: only the saved files remain
		MoreActivity again = more();
		assertEquals(R.drawable.bg_settings_drag_off, icon(again, R.id.deal_toggle));
		assertEquals(R.drawable.bg_settings_drag_off, icon(again, R.id.image_display_toggle));
		assertEquals("07:05", text(again, R.id.settings_notif_alarm));
		// A click from the restored "off" state turns the toggle on, so the reloaded value is also
		// where the next toggle starts.
		again.findViewById(R.id.settings_notification_deal).performClick();
		assertEquals(R.drawable.bg_settings_drag_on, icon(again, R.id.deal_toggle));
	}

	// 意见反馈 opens only for a logged-in user, also one who logged in after the tab was made
	@Test
	public void feedbackNeedsALogin() {
		MoreActivity m = more();
		m.findViewById(R.id.settings_feedback_parent).performClick();
		// With no user in the session, the feedback row starts the login screen instead of the
		// feedback screen.
		assertEquals(UserLoginActivity.class.getName(), next().getComponent().getClassName());
		login("testuser", "123456");
		// The same tab instance, created before login, now opens MoreAskActivity, so the login
		// check is made at click time.
		m.findViewById(R.id.settings_feedback_parent).performClick();
		assertEquals(MoreAskActivity.class.getName(), next().getComponent().getClassName());
	}

	// the other rows
	@Test
	public void shareAboutAndUpdateRows() {
		MoreActivity m = more();
		m.findViewById(R.id.share_set).performClick();
		assertEquals(ShareActivity.class.getName(), next().getComponent().getClassName());
		m.findViewById(R.id.about_sydefen).performClick();
		assertEquals(MoreAboutActivity.class.getName(), next().getComponent().getClassName());
		// Sets the installed versionCode to 12, the version the backend reports in
		// updateServiceDownloadsAndInstalls, so the version check finds nothing newer.
		shadowOf(m.getPackageManager()).getInternalMutablePackageInfo(m.getPackageName()).versionCode = 12; // the backend's newest
		m.findViewById(R.id.version_update).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("当前应用为最新版本", ShadowToast.getTextOfLatestToast());
	}

	private static MoreAskActivity ask() {
		return Robolectric.buildActivity(MoreAskActivity.class, new Intent()).setup().get();
	}

	/**
	 * The wait returns on any toast, so a toast left over from earlier must be cleared first
	 * (emptyFeedbackAndNoUser calls ShadowToast.reset for this).
	 */
	private static void submit(MoreAskActivity a, String content) {
		((EditText) a.findViewById(R.id.Content)).setText(content);
		a.findViewById(R.id.submit).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	// the earlier asks, a new one thanked and listed afterwards
	@Test
	public void feedbackIsSentAndListed() {
		// The user id is kept so the DAO can be queried directly at the end.
		int user = login("testuser", "123456").getUserid();
		MoreAskActivity a = ask();
		ListView asks = (ListView) a.findViewById(R.id.asklist);
		// This thread set is taken before the submit and passed to workersEnd after the thank-you
		// toast, before the screen is opened again.
		java.util.Set<Thread> before = threads();
		assertEquals(1, asks.getAdapter().getCount());
		assertTrue(texts(asks.getAdapter().getView(0, null, asks)).contains("希望多上一些火锅团购"));
		submit(a, "周末多一些电影团购");
		assertEquals("提交成功！感谢您提出的宝贵意见，我们会尽快反馈！", ShadowToast.getTextOfLatestToast());
		workersEnd(before);
		ListView again = (ListView) ask().findViewById(R.id.asklist);
		assertEquals(2, again.getAdapter().getCount());
		// Both rows are joined because the order of the two asks is not asserted. The "" makes the
		// + a String concatenation of the two lists.
		String all = texts(again.getAdapter().getView(0, null, again)) + "" + texts(again.getAdapter().getView(1, null, again));
		assertTrue(all, all.contains("周末多一些电影团购"));
		// Row 1 is built with row 0's view passed as the convert view; its texts must equal those
		// of a freshly built row 1.
		assertEquals(row(again, 1), texts(again.getAdapter().getView(1, again.getAdapter().getView(0, null, again), again))); // a recycled row shows its own ask
		// The first result is thrown away. The second call on the same DAO must still give 2
		// items, so items from the earlier call are not counted again.
		AskListDAO dao = new AskListDAO(); // asked twice, one DAO lists the same asks
		dao.getAskList(user);
		assertEquals(2, dao.getAskList(user).getItems().size());
	}

	// an empty ask gets the server's message; with no user nothing is listed or sent
	@Test
	public void emptyFeedbackAndNoUser() {
		login("testuser", "123456");
		// Empty content is still sent; the toast carries the server's message, not a local check.
		submit(ask(), "");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// The toast is reset so the final null check cannot be met by the message above.
		ShadowToast.reset();
		Session.getSession().remove("user");
		MoreAskActivity a = ask();
		// With no user, no adapter is set on the list.
		assertNull(((ListView) a.findViewById(R.id.asklist)).getAdapter());
		((EditText) a.findViewById(R.id.Content)).setText("x");
		a.findViewById(R.id.submit).performClick();
		waitUntil(() -> true);
		// No toast after the submit shows that nothing was sent for a missing user.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	// the share-settings page; its 新浪微博 row asks Sina Weibo to authorize and shows the answer
	@Test
	public void shareSettingsPage() {
		ShareActivity a = Robolectric.buildActivity(ShareActivity.class, new Intent()).setup().get();
		assertTrue(texts(a.getWindow().getDecorView()).contains("新浪微博"));
		// The authorization answer seen here is the cancel toast.
		a.findViewById(R.id.xinlang).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("授权已取消", ShadowToast.getTextOfLatestToast());
	}

	// the about page with the version; back closes it
	@Test
	public void aboutPage() {
		MoreAboutActivity a = Robolectric.buildActivity(MoreAboutActivity.class, new Intent()).setup().get();
		assertEquals("当前版本 1.0", text(a, R.id.version_name));
		// The back view finishes the about activity.
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
	}

	/** Starts UpdateService as MainActivity.checkVersion does. */
	private static UpdateService update(String apkUrl) {
		Context c = RuntimeEnvironment.getApplication();
		// app_name and apk_url are the two extras the service reads.
		Intent intent = new Intent(c, UpdateService.class).putExtra("app_name", c.getString(R.string.app_name)).putExtra("apk_url", apkUrl);
		// create() then startCommand(flags 0, startId 1) starts the download.
		return Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	// the apk of the backend's latest version is downloaded and handed to the installer
	@Test
	public void updateServiceDownloadsAndInstalls() throws Exception {
		LastVersion latest = new GetLastVersionDAO().getLastVersion();
		assertEquals("12", latest.getVersion());
		UpdateService s = update(latest.getUrl());
		// Notification id 1 is posted at start with the notification_item layout.
		Notification shown = shadowOf(notifications()).getNotification(1);
		assertEquals(R.layout.notification_item, shown.contentView.getLayoutId());
		waitUntil(() -> shadowOf(s).isStoppedBySelf());
		Intent install = next();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent's data path is the downloaded file on disk.
		byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
		assertEquals(4096, apk.length);
		// Decoding as ISO-8859-1 maps each byte to one char, so the first 40 bytes can be searched
		// for the request path.
		assertTrue(new String(apk, 0, 40, "ISO-8859-1").contains("/download/app-12.apk"));
		// On success the progress notification is cancelled.
		assertNull(shadowOf(notifications()).getNotification(1));
	}

	// a download that fails says so in its notification
	@Test
	public void updateServiceFailure() {
		UpdateService s = update("http://site.example/download/app-99.bin");
		waitUntil(() -> shadowOf(s).isStoppedBySelf());
		// A failed download starts no installer.
		assertNull(next());
		Notification n = shadowOf(notifications()).getNotification(1);
		// The RemoteViews are inflated so the percent TextView's text can be read.
		View v = n.contentView.apply(RuntimeEnvironment.getApplication(), null);
		assertEquals("下载失败", ((TextView) v.findViewById(R.id.notificationPercent)).getText().toString());
	}
}
