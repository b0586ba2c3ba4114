/*
 * Drives the app's start-up and home screen against the test backend: each test builds
 * SplashLogoActivity, or a home tab on its own, moves the app's clock with advance and waitUntil,
 * then checks the tab host's current child activity, dialogs, popups and the intents the clicks
 * started. The helpers chain: launch sets the splash up, passSplash runs the clock until the
 * splash layout is detached, tab reads the tab shown, and home combines them and waits for the
 * deal list's adapter. Started intents are read one by one from the application shadow's queue
 * through next, so each assertStarted consumes the intent of the click just before it.
 */
package com.sydefen;

import static com.sydefen.View.PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH;
import static com.sydefen.View.PullToRefreshBase.MODE_PULL_UP_TO_REFRESH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.mobile.Crash.ExceptionHandler;
import com.sydefen.Activity.AdwertiseActivity;
import com.sydefen.Activity.CatalogBaseActivity;
import com.sydefen.Activity.CatalogListActivity;
import com.sydefen.Activity.KoukoulifeActivity;
import com.sydefen.Activity.MainActivity;
import com.sydefen.Activity.MoreActivity;
import com.sydefen.Activity.MyOrderActivity;
import com.sydefen.Activity.SearchActivity;
import com.sydefen.Activity.ShopListActivity;
import com.sydefen.Activity.SplashLogoActivity;
import com.sydefen.Activity.TeamInfoActivity;
import com.sydefen.Adapter.ViewPageAdapter;
import com.sydefen.DAO.GetAdvListByTypeListItemDAO;
import com.sydefen.Model.City;
import com.sydefen.Model.UserLogin;
import com.sydefen.View.PullToRefreshListView;
import com.sydefen.commonTools.Session;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class StartJobsTest extends BackendTestCase {

	/**
	 * Runs the splash through create, start and resume with the given intent, whose extras decide
	 * which tab opens after the splash.
	 */
	private static SplashLogoActivity launch(Intent intent) {
		return Robolectric.buildActivity(SplashLogoActivity.class, intent).setup().get();
	}

	/** Runs the app's clock until the splash is gone. */
	private static SplashLogoActivity passSplash(final SplashLogoActivity a) {
		// The condition both moves the clock by 500 ms and tests it, so each check lets the
		// splash's delayed work run; it holds once the splash layout can no longer be found in the
		// window.
		waitUntil(() -> {
			advance(500);
			return a.findViewById(R.id.splace_layout) == null;
		});
		return a;
	}

	/**
	 * The tab host keeps its tabs as child activities of its local activity manager; the current
	 * one is the tab on screen.
	 */
	private static Activity tab(SplashLogoActivity a) {
		return a.getLocalActivityManager().getCurrentActivity();
	}

	/** The home tab after the splash, its deal list loaded. */
	private static MainActivity home() {
		// The deal list is filled only after the backend answers, so before that
		// list(m).getAdapter() is null and the wait is needed.
		MainActivity m = (MainActivity) tab(passSplash(launch(new Intent())));
		waitUntil(() -> list(m).getAdapter() != null);
		return m;
	}

	private static ListView list(MainActivity m) {
		// The pull-to-refresh view wraps the real ListView; its adapter holds the header row as
		// well as the deals.
		return ((PullToRefreshListView) m.findViewById(R.id.teamlist)).getRefreshableView();
	}

	/**
	 * Each call takes the oldest started intent not yet read, so tests must read them in the order
	 * the clicks happened; null means none is left.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void assertStarted(Class<?> type, String key, Object value) {
		Intent i = next();
		assertEquals(type.getName(), i.getComponent().getClassName());
		// With a null key only the target class is checked; otherwise the extra must equal value
		// including its type, so the String "101" and the int 96 are checked as given.
		if (key != null) assertEquals(value, i.getExtras().get(key));
	}

	private static String dealId(ListView lv, int row) {
		// Rows are maps; the id is turned into a String so it compares with the expected text
		// whatever type the row holds.
		return String.valueOf(((Map<?, ?>) lv.getAdapter().getItem(row)).get("id"));
	}

	@Test
	public void launchAdShowsThenTheTabs() {
		SplashLogoActivity a = launch(new Intent());
		View splash = a.findViewById(R.id.splace_layout);
		// The wait ends either when the launch ad's image becomes the splash background or when
		// the splash is detached, and the assertion after it tells which happened.
		waitUntil(() -> {
			advance(500);
			return splash.getBackground() instanceof BitmapDrawable || splash.getParent() == null;
		});
		assertTrue(splash.getBackground() instanceof BitmapDrawable);
		passSplash(a);
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.view_container)).getChildCount());
		assertTrue(tab(a) instanceof MainActivity);
		assertTrue(texts(a.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("团购", "生活", "黄页", "我的", "更多")));
	}

	// a tap skips the splash; the launch ad answering later leaves the tabs alone
	@Test
	public void tapSkipsTheSplashForGood() {
		// The paused executor holds the AsyncTask background work, so the launch ad's request
		// cannot answer before the tap skips the splash.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		SplashLogoActivity a = launch(new Intent());
		a.findViewById(R.id.splace_layout).performClick();
		assertTrue(tab(a) instanceof MainActivity);
		// Running the held work now makes the ad answer after the tabs are up; the twenty steps of
		// 500 ms give ten seconds of clock for any delayed splash work.
		background.runAll();
		for (int i = 0; i < 20; i++) advance(500);
		ViewGroup container = (ViewGroup) a.findViewById(R.id.Container);
		assertNotNull(container);
		// The tab's decor still being the container's first child shows the late ad did not
		// replace the tabs.
		assertSame(tab(a).getWindow().getDecorView(), container.getChildAt(0));
	}

	// the launch extra id opens that tab, the splash hidden
	@Test
	public void launchExtraIdOpensThatTab() {
		// Id "4" picks the fifth tab, MoreActivity, and the splash is hidden from the start.
		SplashLogoActivity a = launch(new Intent().putExtra("id", "4"));
		assertEquals(View.GONE, a.findViewById(R.id.splace_layout).getVisibility());
		passSplash(a);
		assertTrue(tab(a) instanceof MoreActivity);
	}

	@Test
	public void tabBarOpensEachTab() {
		SplashLogoActivity a = passSplash(launch(new Intent()));
		GridView bar = (GridView) a.findViewById(R.id.gvTopBar);
		// The expected classes follow the clicked positions: pos = (n + 1) % 5 gives 1, 2, 3, 4
		// and then 0, so the loop ends back on MainActivity.
		Class<?>[] tabs = { KoukoulifeActivity.class, ShopListActivity.class, MyOrderActivity.class, MoreActivity.class, MainActivity.class };
		for (int n = 0; n < tabs.length; n++) {
			int pos = (n + 1) % 5;
			bar.performItemClick(bar.getAdapter().getView(pos, null, bar), pos, pos);
			// The condition already holds; the call only lets queued work run before the checks.
			waitUntil(() -> true);
			assertTrue(tabs[n].isInstance(tab(a)));
			ViewGroup container = (ViewGroup) a.findViewById(R.id.Container);
			// Exactly one child shows the previous tab's view was taken out rather than stacked
			// under the new one.
			assertEquals(1, container.getChildCount());
			assertSame(tab(a).getWindow().getDecorView(), container.getChildAt(0));
		}
		// Cell 4 is built once fresh and once reusing cell 0's view, so the text check covers a
		// recycled cell; with the home tab selected after the loop, the deal icon is the on one
		// and the more icon the off one.
		TextView more = (TextView) bar.getAdapter().getView(4, null, bar), deal = (TextView) bar.getAdapter().getView(0, null, bar);
		assertEquals("更多", ((TextView) bar.getAdapter().getView(4, deal, bar)).getText().toString()); // a recycled cell shows its own tab
		assertEquals(R.drawable.ic_menu_deal_on, shadowOf(deal.getCompoundDrawables()[1]).getCreatedFromResId());
		assertEquals(R.drawable.ic_menu_more_off, shadowOf(more.getCompoundDrawables()[1]).getCreatedFromResId());
	}

	// BACK asks first; 取消 keeps the app, 确认 ends every activity
	@Test
	public void backAsksBeforeExit() {
		SplashLogoActivity a = passSplash(launch(new Intent()));
		MainActivity m = (MainActivity) tab(a);
		// The update offer is waited for first, so the latest dialog read after BACK is the exit
		// prompt and not that offer.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null); // the update offer comes first
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> true);
		assertFalse(a.isFinishing());
		// BACK on the tab itself also reaches the prompt; its positive button finishes the tab
		// host.
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
		assertTrue(a.isFinishing()); // the tab host, and with it its tabs
	}

	// the switch_activity broadcast switches the tab; an id that is no tab changes nothing
	@Test
	public void switchBroadcastSwitchesTheTab() {
		SplashLogoActivity a = passSplash(launch(new Intent()));
		a.sendBroadcast(new Intent("switch_activity").putExtra("id", "4"));
		waitUntil(() -> true);
		assertTrue(tab(a) instanceof MoreActivity);
		// "x" is not a number and "7" is past the five tabs, so neither broadcast may change the
		// tab or add a child to the container.
		a.sendBroadcast(new Intent("switch_activity").putExtra("id", "x"));
		a.sendBroadcast(new Intent("switch_activity").putExtra("id", "7"));
		waitUntil(() -> true);
		assertTrue(tab(a) instanceof MoreActivity);
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.Container)).getChildCount());
	}

	// the city popup; picking the same city changes nothing, another reloads its deals
	@Test
	public void cityPickReloadsThatCity() {
		MainActivity m = home();
		TextView label = (TextView) m.findViewById(R.id.city);
		assertEquals("榆林", label.getText().toString());
		label.performClick();
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = (GridView) popup.getContentView().findViewById(R.id.city_gridview);
		// The backend offers three cities; grid position 0 is the city already shown, so picking
		// it must keep the same adapter instance.
		assertEquals(3, grid.getAdapter().getCount());
		ListView lv = list(m);
		Object before = lv.getAdapter();
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.city_name).performClick();
		waitUntil(() -> !popup.isShowing());
		assertSame(before, lv.getAdapter());
		label.performClick();
		waitUntil(() -> popup.isShowing());
		View xian = grid.getAdapter().getView(1, null, grid).findViewById(R.id.city_name);
		assertEquals("西安", ((TextView) xian).getText().toString());
		xian.performClick();
		// Both a new adapter and a hidden loading text are needed, so the rows read next belong to
		// the new city.
		waitUntil(() -> lv.getAdapter() != before && m.findViewById(R.id.list_loading_text).getVisibility() != View.VISIBLE);
		assertEquals("西安", label.getText().toString());
		assertEquals("111", dealId(lv, 1));
		// The chosen city is kept in Session as a City whose id is 2.
		assertEquals(2, ((City) Session.getSession().get("city")).getCityId());
	}

	// the chosen city and the logged-in user come back at the next start
	@Test
	public void cityAndLoginSurviveARestart() {
		UserLogin user = login("testuser", "123456");
		MainActivity m = home();
		m.findViewById(R.id.city).performClick();
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.city_gridview);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.city_name).performClick();
		waitUntil(() -> "西安".equals(((TextView) m.findViewById(R.id.city)).getText().toString()));
		// Removing the in-memory entries leaves only what the app saved, so the second home() must
		// read city and user back from storage.
		Session.getSession().remove("city"); // a new process: only the saved files remain
		Session.getSession().remove("user");
		MainActivity again = home();
		assertEquals("西安", ((TextView) again.findViewById(R.id.city)).getText().toString());
		assertEquals("111", dealId(list(again), 1));
		assertEquals(user.getUserid(), ((UserLogin) Session.getSession().get("user")).getUserid());
	}

	// crash handler installed, the location fix in Session "Mlocation"
	@Test
	public void crashHandlerAndLocationAtStart() {
		// The properties set the location fix the app receives; they are cleared in finally so no
		// other test sees this fix.
		System.setProperty("location.latitude", "34.2650");
		System.setProperty("location.longitude", "108.9540");
		try {
			launch(new Intent());
			waitUntil(() -> Session.getSession().get("Mlocation") != null);
		} finally {
			System.clearProperty("location.latitude");
			System.clearProperty("location.longitude");
		}
		// Checked after launch, since the handler is installed as the app starts.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
		BDLocation fix = (BDLocation) Session.getSession().get("Mlocation");
		assertEquals(34.2650, fix.getLatitude(), 1e-9);
		assertEquals(108.9540, fix.getLongitude(), 1e-9);
	}

	// the deal rows, each with its distance from the fix the splash stored; a row opens its deal
	@Test
	public void homeListsDealsAndOpensOne() {
		MainActivity m = home();
		ListView lv = list(m);
		// Seventeen deals plus two rows that are not deals, the ad header at position 0 among
		// them.
		assertEquals(17 + 2, lv.getAdapter().getCount());
		assertEquals("110", dealId(lv, 10)); // 金港酒店, away from the location stand-in's fix in 榆林
		// The distance is the one from the fix stored at start to this deal, shown with one
		// decimal and a km unit.
		assertEquals("88.7km", ((Map<?, ?>) lv.getAdapter().getItem(10)).get("distance"));
		View row = lv.getAdapter().getView(1, null, lv);
		String id = dealId(lv, 1);
		Map<?, ?> deal = (Map<?, ?>) lv.getAdapter().getItem(1);
		assertTrue(texts(row).containsAll(java.util.Arrays.asList((String) deal.get("product"), (String) deal.get("title"), (String) deal.get("now_number"))));
		lv.performItemClick(row, 1, 1);
		assertStarted(TeamInfoActivity.class, "teamid", id);
	}

	// pull down reloads, pull up (all 17 deals fit the home's page of 30) keeps the rows
	@Test
	public void homePullDownAndUp() {
		MainActivity m = home();
		PullToRefreshListView ptr = (PullToRefreshListView) m.findViewById(R.id.teamlist);
		Object first = list(m).getAdapter();
		// Pulling down builds a new adapter; pulling up finds no further page, since the 17 deals
		// fit the page of 30, so the adapter stays the same.
		ptr.startRefresh(MODE_PULL_DOWN_TO_REFRESH);
		waitUntil(() -> !ptr.isRefreshing());
		assertTrue(first != list(m).getAdapter());
		assertEquals(19, list(m).getAdapter().getCount());
		Object second = list(m).getAdapter();
		ptr.startRefresh(MODE_PULL_UP_TO_REFRESH);
		waitUntil(() -> !ptr.isRefreshing());
		assertSame(second, list(m).getAdapter());
		assertEquals(19, list(m).getAdapter().getCount());
	}

	// the home opened alone, before any city is stored, lists its deals; closed, it leaves no receiver or timer
	@Test
	public void homeOpenedAloneThenClosed() {
		// Opened alone, the home needs the image loader the launcher would set up; the thread set
		// taken first lets timers of earlier tests be ignored.
		initImageLoader();
		java.util.Set<Thread> before = threads();
		org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup();
		waitUntil(() -> list(c.get()).getAdapter() != null);
		assertEquals(19, list(c.get()).getAdapter().getCount());
		// After destroy no receiver may be left for "city_popup_selected", and every Timer thread
		// started since the snapshot must end.
		c.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("city_popup_selected")).isEmpty());
		waitUntil(() -> threads().stream().noneMatch(t -> !before.contains(t) && t.getName().startsWith("Timer-")));
	}

	// no backend → the no-network view; tapping it retries
	@Test
	public void homeNoNetworkThenRetry() {
		String port = System.getProperty("http.proxyPort");
		// Port 1 makes the requests fail, so the home shows its no-network view; the saved port is
		// restored before the retry tap.
		System.setProperty("http.proxyPort", "1");
		SplashLogoActivity a = passSplash(launch(new Intent()));
		MainActivity m = (MainActivity) tab(a);
		View none = m.findViewById(R.id.list_no_network);
		waitUntil(() -> none.getVisibility() == View.VISIBLE);
		System.setProperty("http.proxyPort", port);
		none.performClick();
		waitUntil(() -> list(m).getAdapter() != null && m.findViewById(R.id.teamlist).getVisibility() == View.VISIBLE);
		// The retry hides the no-network view as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, none.getVisibility());
		assertEquals(19, list(m).getAdapter().getCount());
	}

	// the ad images page in the pager, the dots follow, a tap opens the deal or the web ad
	@Test
	public void adCarousel() {
		MainActivity m = home();
		View header = list(m).getAdapter().getView(0, null, list(m));
		ViewPager pager = (ViewPager) header.findViewById(R.id.viewpager);
		waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			assertTrue(pager.getChildAt(i).getBackground() instanceof BitmapDrawable);
		}
		ViewGroup dots = (ViewGroup) header.findViewById(R.id.dot_contain);
		int start = pager.getCurrentItem();
		waitUntil(() -> pager.getCurrentItem() != start); // advances by itself
		int now = pager.getCurrentItem();
		// Two dots follow the pager by now % 2: at item 5, dot 1 is selected and dot 0 is not.
		assertEquals(R.drawable.dot_selected1, shadowOf(((ImageView) dots.getChildAt(now % 2)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.dot_none1, shadowOf(((ImageView) dots.getChildAt(1 - now % 2)).getDrawable()).getCreatedFromResId());
		// Back at the start page without animation, that page is the deal ad (teamid 101) and the
		// next one the web ad.
		pager.setCurrentItem(start, false);
		waitUntil(() -> true);
		pageAt(pager, start).performClick();
		assertStarted(TeamInfoActivity.class, "teamid", "101");
		pageAt(pager, start + 1).performClick();
		assertStarted(AdwertiseActivity.class, "weburl", "http://site.example/ad/2.html");
		// Three steps forward without animation; the pages left behind are removed, leaving three
		// children.
		for (int i = 1; i <= 3; i++) pager.setCurrentItem(start + i, false);
		assertEquals(3, pager.getChildCount()); // the pages swiped past are removed
	}

	// an ad whose image the server lacks still gets its page in the pager, and a tap opens its deal
	@Test
	public void adWithoutItsImageStillPages() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// The adapter is used alone in a plain Activity with an image URL the server has no image
		// for; instantiateItem must still add the page to the pager and wire its click.
		GetAdvListByTypeListItemDAO ad = new GetAdvListByTypeListItemDAO();
		ad.setImageUrl("http://site.example/ad/none");
		ad.setTeamId("101");
		ViewPager pager = new ViewPager(a);
		View page = (View) new ViewPageAdapter(a, new GetAdvListByTypeListItemDAO[] { ad }).instantiateItem(pager, 0);
		assertSame(pager, page.getParent());
		page.performClick();
		assertStarted(TeamInfoActivity.class, "teamid", "101");
	}

	/** The page view the adapter made for a position: the child laid out at that page's offset. */
	private static View pageAt(ViewPager pager, int position) {
		// Pages sit side by side one pager width apart and the current one starts at scrollX; with
		// width 720, current item 5 and scrollX 3600, position 6 is the child whose left is 4320.
		int left = (position - pager.getCurrentItem()) * pager.getWidth() + pager.getScrollX();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == left) return pager.getChildAt(i);
		}
		throw new AssertionError("no page at " + position);
	}

	// the category shortcuts and the search box
	@Test
	public void categoryShortcutsAndSearch() {
		MainActivity m = home();
		View header = list(m).getAdapter().getView(0, null, list(m));
		waitUntil(() -> ((ViewPager) header.findViewById(R.id.viewpager)).getAdapter() != null);
		header.findViewById(R.id.huoguo).performClick();
		// The shortcuts send the category as an int extra; quanbufenlei opens the category list
		// with no extra checked.
		assertStarted(CatalogBaseActivity.class, "catalogsid", 96);
		header.findViewById(R.id.meirixindan).performClick();
		assertStarted(CatalogBaseActivity.class, "catalogsid", 0);
		header.findViewById(R.id.quanbufenlei).performClick();
		assertStarted(CatalogListActivity.class, null, null);
		header.findViewById(R.id.daijinquan).performClick();
		String url = next().getStringExtra("url");
		// The voucher shortcut starts a search URL that must end with its keyword,
		// percent-encoded.
		assertTrue(url, url.endsWith("&keyword=%E4%BB%A3%E9%87%91%E5%88%B8"));
		m.findViewById(R.id.search_main).performClick();
		assertStarted(SearchActivity.class, null, null);
		m.findViewById(R.id.city).performClick();
		// The city label opens a popup, not an activity, so no intent is queued.
		assertNull(next());
	}

	// the update check offers the backend's newer version with its log, and the home carries on
	@Test
	public void updateCheckOffersANewerVersion() {
		MainActivity m = home();
		// The update dialog appears on its own after the home loads; the list stays visible and
		// the activity keeps running under it.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog update = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("发现新版本", update.getTitle().toString());
		assertEquals("1.修复若干问题\n2.新增钱包功能", update.getMessage().toString());
		assertEquals(View.VISIBLE, m.findViewById(R.id.teamlist).getVisibility());
		assertFalse(m.isFinishing());
	}
}
