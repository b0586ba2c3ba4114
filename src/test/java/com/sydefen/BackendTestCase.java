package com.sydefen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.sydefen.DAO.UserLoginDAO;
import com.sydefen.Model.UserLogin;
import com.sydefen.commonTools.FileCache;
import com.sydefen.commonTools.Session;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Each test gets a fresh backend replacement on a free loopback port; the JVM's proxy settings send the app's
 * HTTP there, whatever host the code names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {
	protected BackendServer server;

	@Before
	public void startBackend() {
		server = BackendServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// Session is process-wide and outlives a test in the same sandbox
		for (String key : new String[] { "user", "city", "Mlocation", "connectState", "teaminfo" }) {
			Session.getSession().remove(key);
		}
		UmengUpdateAgent.setUpdateAutoPopup(true); // so is the update agent's state, set back to its defaults
		UmengUpdateAgent.setUpdateListener(null);
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** Runs the main looper, letting background work finish, until the condition holds (10 s at most). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The threads alive now, to tell a job's workers from them afterwards. */
	public static Set<Thread> threads() {
		return new HashSet<Thread>(Thread.getAllStackTraces().keySet());
	}

	/** Waits (10 s at most) until every plain worker thread ("Thread-N") started since {@code before} has ended. */
	public static void workersEnd(Set<Thread> before) {
		waitUntil(() -> threads().stream().noneMatch(t -> !before.contains(t) && t.getName().startsWith("Thread-")));
	}

	/** Lets the main looper's clock run on, e.g. past the splash's delays. */
	public static void advance(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** The image loader the launcher sets up for every later screen, for a screen opened without the launcher. */
	public static void initImageLoader() {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
	}

	/** Logs in through the app's own DAO and keeps the user as the login screen does. */
	public static UserLogin login(String name, String password) {
		UserLogin user = new UserLoginDAO().getUserLogin(name, password);
		new FileCache().saveObject(user, "user");
		return user;
	}

	public static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The activity the screen started last, which must be of the given type. */
	public static Intent next(Activity a, Class<?> type) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The texts of a list's row, drawn as the list would. */
	public static List<String> row(ListView l, int pos) {
		return texts(l.getAdapter().getView(pos, null, l));
	}

	public static void clickRow(ListView l, int pos) {
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
	}

	/** Every shown text under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}
}
