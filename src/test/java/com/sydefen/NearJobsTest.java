/*
 * Tests bank-card offer lists, nearby deals by category and distance, and the life web tab under
 * Robolectric against the backend held in the inherited server field. open() builds an activity
 * and waits until list_loading_text is no longer visible, whether the load succeeded or failed.
 * list() unwraps a PullToRefreshListView into its inner ListView. Tests that stop the backend
 * start a new one and point http.proxyPort at its port, so later requests reach it. Navigation is
 * checked through the inherited next(activity, class), and rows through row and clickRow.
 */
package com.sydefen;

import static com.sydefen.View.PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH;
import static com.sydefen.View.PullToRefreshBase.MODE_PULL_UP_TO_REFRESH;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.sydefen.Activity.CreditCardCustomerActivity;
import com.sydefen.Activity.CreditCardDetailActivity;
import com.sydefen.Activity.CreditCardDiscountActivity;
import com.sydefen.Activity.KoukoulifeActivity;
import com.sydefen.Activity.NearActivity;
import com.sydefen.Activity.NearResultActivity;
import com.sydefen.Activity.ShopDetailActivity;
import com.sydefen.Activity.SplashLogoActivity;
import com.sydefen.Activity.TeamInfoActivity;
import com.sydefen.View.PullToRefreshListView;
import com.sydefen.commonTools.Session;


import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Bank-card offers, nearby deals and the life tab. */
public class NearJobsTest extends BackendTestCase {

	@Before
	public void setUp() {
		// initImageLoader runs before each test, ahead of any activity that builds list rows.
		initImageLoader();
	}

	private static <T extends Activity> T open(Class<T> type, Intent i) {
		T a = Robolectric.buildActivity(type, i).setup().get();
		// All these list screens share the list_loading_text id; once it is not VISIBLE, the first
		// load has ended.
		waitUntil(() -> a.findViewById(R.id.list_loading_text).getVisibility() != View.VISIBLE);
		return a;
	}

	private static ListView list(Activity a, int id) {
		// Adapters and clicks go through the inner ListView, not the pull-to-refresh wrapper.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static NearResultActivity near(int catalogid, String name) {
		// The category id is an int extra and its name a String extra.
		return open(NearResultActivity.class, intent(NearResultActivity.class).putExtra("catalogid", catalogid).putExtra("catalogsname", name));
	}

	/** The card programmes; a row opens the merchants taking that card. */
	@Test
	public void cardOffersOpenTheirMerchants() {
		CreditCardDiscountActivity a = open(CreditCardDiscountActivity.class, intent(CreditCardDiscountActivity.class));
		ListView l = (ListView) a.findViewById(R.id.credit_card_items);
		assertEquals(3, l.getAdapter().getCount());
		assertEquals(Arrays.asList("招商银行信用卡", "招行信用卡指定商户折扣"), row(l, 1));
		clickRow(l, 1);
		// Row position 1 opens the card with id 2, so positions and card ids differ.
		assertEquals(2, next(a, CreditCardCustomerActivity.class).getIntExtra("bankcardid", -1));
	}

	/** The merchants of card 1; a row opens the merchant. */
	@Test
	public void cardMerchantsOpenDetail() {
		CreditCardCustomerActivity a = open(CreditCardCustomerActivity.class, intent(CreditCardCustomerActivity.class).putExtra("bankcardid", 1));
		ListView l = list(a, R.id.credit_card_customerlist);
		assertEquals(2, l.getAdapter().getCount());
		assertEquals(Arrays.asList("星光影城", "高新区沙河路88号"), row(l, 1));
		clickRow(l, 1);
		Intent i = next(a, ShopDetailActivity.class);
		// teamid travels as the String "13", not an int.
		assertEquals("13", i.getStringExtra("teamid"));
		assertEquals("0912-3250003", i.getStringExtra("phone"));
	}

	/** After a failed load the menu's refresh loads the merchants; after a failed pull a row still opens. */
	@Test
	public void cardMerchantsAfterFailedLoads() {
		// The backend is stopped before the activity is built, so its first load fails.
		server.stop();
		CreditCardCustomerActivity a = open(CreditCardCustomerActivity.class, intent(CreditCardCustomerActivity.class).putExtra("bankcardid", 1));
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.credit_card_customerlist);
		// Menu item 0 is the manual refresh. Without the backend it ends with list_no_network
		// VISIBLE.
		shadowOf(a).clickMenuItem(0); // Manual Refresh, still without the backend
		waitUntil(() -> !ptr.isRefreshing());
		assertEquals(View.VISIBLE, a.findViewById(R.id.list_no_network).getVisibility());
		server = BackendServer.start();
		// The new server has a new port, so the proxy port property is updated before the next
		// refresh.
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		shadowOf(a).clickMenuItem(0);
		waitUntil(() -> !ptr.isRefreshing());
		ListView l = list(a, R.id.credit_card_customerlist);
		assertEquals(2, l.getAdapter().getCount());
		server.stop();
		// A pull down while the backend is stopped leaves the loaded rows in place, so row 1 still
		// opens teamid 13.
		ptr.startRefresh(MODE_PULL_DOWN_TO_REFRESH);
		waitUntil(() -> !ptr.isRefreshing());
		clickRow(l, 1);
		assertEquals("13", next(a, ShopDetailActivity.class).getStringExtra("teamid"));
	}

	/** A card whose only offer has ended shows the empty view. */
	@Test
	public void cardWithOnlyExpiredOffersShowsEmpty() {
		CreditCardCustomerActivity a = open(CreditCardCustomerActivity.class, intent(CreditCardCustomerActivity.class).putExtra("bankcardid", 3));
		assertEquals(View.VISIBLE, a.findViewById(R.id.list_no_customer).getVisibility());
		// The list is hidden as INVISIBLE, not GONE, while the empty view shows.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.credit_card_customerlist).getVisibility());
	}

	/** One card offer. */
	@Test
	public void cardOfferDetail() {
		// Built without open() because this screen is not waited on through list_loading_text; the
		// wait is for the bank name text instead.
		CreditCardDetailActivity a = Robolectric.buildActivity(CreditCardDetailActivity.class, intent(CreditCardDetailActivity.class).putExtra("teamid", "402")).setup().get();
		TextView bank = (TextView) a.findViewById(R.id.detail_bank_name);
		waitUntil(() -> bank.getText().length() > 0);
		assertEquals("星光影城", ((TextView) a.findViewById(R.id.detail_shop_partner_name)).getText().toString());
		assertEquals("中国工商银行", bank.getText().toString());
		// The pattern requires a yyyy-mm-dd start date, any text, then " 至 " and a four-digit end
		// year.
		assertTrue(((TextView) a.findViewById(R.id.detail_valid)).getText().toString().matches("有效期：\\d{4}-\\d\\d-\\d\\d .+ 至 \\d{4}-.+"));
		assertEquals("每周三工行信用卡购票半价", ((TextView) a.findViewById(R.id.detail_description)).getText().toString());
	}

	/** A tap on a category cell opens the nearby deals of that category. */
	@Test
	public void nearCategoryOpensNearbyDeals() {
		NearActivity a = Robolectric.buildActivity(NearActivity.class, intent(NearActivity.class)).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.near_gridview);
		assertEquals(8, grid.getAdapter().getCount()); // 全部分类 + 7 top categories
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("美食", ((TextView) cell.findViewById(R.id.catalogs_name)).getText().toString());
		// The click passes position 1 and id 1, the 美食 cell.
		grid.performItemClick(cell, 1, 1);
		Intent i = next(a, NearResultActivity.class);
		assertEquals(1, i.getIntExtra("catalogid", -1));
		assertEquals("美食", i.getStringExtra("catalogsname"));
	}

	/** Deals ordered from the launcher's location fix (Xi'an here); a row opens the deal. */
	@Test
	public void nearbyDealsFollowTheLocationFix() {
		// The coordinates are set only around the splash launch; the test waits until the session
		// holds Mlocation, and finally clears them even if the wait fails.
		System.setProperty("location.latitude", "34.2231");
		System.setProperty("location.longitude", "108.9472");
		try {
			Robolectric.buildActivity(SplashLogoActivity.class).setup();
			waitUntil(() -> Session.getSession().get("Mlocation") != null);
		} finally {
			System.clearProperty("location.latitude");
			System.clearProperty("location.longitude");
		}
		NearResultActivity a = near(1, "美食");
		assertEquals("美食", ((TextView) a.findViewById(R.id.near_title)).getText().toString());
		ListView l = list(a, R.id.teamlist);
		// Text 1 of row 0 is the deal name; the nearest deal comes first.
		assertEquals("小寨海鲜自助晚餐", row(l, 0).get(1));
		assertTrue(row(l, 1).contains("老城火锅4人套餐"));
		clickRow(l, 0);
		assertEquals("111", next(a, TeamInfoActivity.class).getStringExtra("teamid"));
	}

	/** The distance dialog keeps deals within 1 km and relabels its header. */
	@Test
	public void distanceDialogLimitsTheDeals() {
		NearResultActivity a = near(0, "全部分类");
		assertEquals(15, list(a, R.id.teamlist).getAdapter().getCount());
		a.findViewById(R.id.alldistance).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListView choices = (ListView) d.findViewById(R.id.arealist);
		// populateItems makes the ListView create its child views, so performItemClick(0) can pick
		// the 1 km choice at position 0.
		shadowOf(choices).populateItems();
		shadowOf(choices).performItemClick(0);
		waitUntil(() -> a.findViewById(R.id.list_loading_text).getVisibility() != View.VISIBLE);
		assertEquals("1千米", ((TextView) a.findViewById(R.id.alldistance)).getText().toString());
		ListView l = list(a, R.id.teamlist);
		assertEquals(10, l.getAdapter().getCount());
		// Row 9, the last of the 10, shows exactly 1.0km, so a deal on the limit is kept.
		assertTrue(row(l, 9).contains("1.0km"));
	}

	/** A pull up shows the second page under the first, after a pull down and after one that failed (when the sort dialog stays empty). */
	@Test
	public void nextPageAfterReloadIsShown() {
		NearResultActivity a = near(0, "全部分类");
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.teamlist);
		ListView l = ptr.getRefreshableView();
		server.stop();
		a.findViewById(R.id.defaultorder).performClick();
		// With the backend stopped, the sort dialog's list gets no adapter.
		assertNull(((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sortlist)).getAdapter());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		ptr.startRefresh(MODE_PULL_DOWN_TO_REFRESH);
		waitUntil(() -> !ptr.isRefreshing());
		server = BackendServer.start();
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// A pull up adds the second page (15 + 3 = 18). A pull down reloads only the first 15. A
		// second pull up gives 18 again, so paging restarts after a reload.
		for (int mode : new int[] { MODE_PULL_UP_TO_REFRESH, MODE_PULL_DOWN_TO_REFRESH, MODE_PULL_UP_TO_REFRESH }) {
			ptr.startRefresh(mode);
			waitUntil(() -> !ptr.isRefreshing());
			assertEquals(mode == MODE_PULL_UP_TO_REFRESH ? 18 : 15, l.getAdapter().getCount());
		}
		// Position 17 is the last row of the second page; it opens teamid 111.
		clickRow(l, 17);
		assertEquals("111", next(a, TeamInfoActivity.class).getStringExtra("teamid"));
	}

	/** The life tab shows its web page from the site under its head. */
	@Test
	public void lifeTabLoadsItsPage() {
		KoukoulifeActivity a = Robolectric.buildActivity(KoukoulifeActivity.class, intent(KoukoulifeActivity.class)).setup().get();
		// The only text in the window is the head "生活".
		assertEquals(Arrays.asList("生活"), texts(a.getWindow().getDecorView()));
		WebView web = (WebView) a.findViewById(R.id.webView1);
		assertEquals("http://api.site.example/life/index.html", shadowOf(web).getLastLoadedUrl());
	}
}
