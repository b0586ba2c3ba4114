/*
 * Drives the deal screen, its web detail and its image pager under Robolectric against the test
 * backend, checking what each shows and which screen it starts next. Most tests open a deal
 * through open or deal, which build TeamInfoActivity with a teamid extra and then wait until the
 * product view has text, so assertions run only after the fetched deal is on screen. Buying and
 * sharing are tried once logged out, when the first tap is expected to ask for a login, then again
 * after login. Some tests replace the backend by stopping server or pointing http.proxyPort
 * elsewhere, and Session and Locale changes are undone in finally blocks.
 */
package com.sydefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import cn.sharesdk.framework.statistics.EventReporter;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.location.BDLocation;
import com.sydefen.Activity.OrderSubmitActivity;
import com.sydefen.Activity.TeamInfoActivity;
import com.sydefen.Activity.TeamInfoDetailActivity;
import com.sydefen.Activity.TeamInfoImageActivity;
import com.sydefen.Activity.UserLoginActivity;
import com.sydefen.Model.TeamInfo;
import com.sydefen.commonTools.Session;


import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A deal's detail, buying it, sharing it, its web detail and its images. */
public class DealDetailJobsTest extends BackendTestCase {

	/**
	 * Every test here opens screens that show deal images, so the image loader is set up first.
	 */
	@Before
	public void setUp() {
		initImageLoader();
	}

	/**
	 * Runs create, start and resume with the teamid extra, then waits on the product text; an
	 * empty product view means the fetch has not landed yet. The controller is returned so a test
	 * can drive later lifecycle steps such as pause and destroy.
	 */
	private static ActivityController<TeamInfoActivity> open(String teamid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TeamInfoActivity.class).putExtra("teamid", teamid);
		ActivityController<TeamInfoActivity> c = Robolectric.buildActivity(TeamInfoActivity.class, i).setup();
		waitUntil(() -> text(c.get(), R.id.product).length() > 0);
		return c;
	}

	/**
	 * For tests that need only the activity, not its lifecycle controller.
	 */
	private static TeamInfoActivity deal(String teamid) {
		return open(teamid).get();
	}

	/**
	 * Robolectric's getNextStartedActivity removes the intent it returns, so a second call sees
	 * the following start, and null means nothing further was started.
	 */
	private static String started(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** The deal's prices, sales, shop and related deals; the phone dials; a related row opens its deal. */
	@Test
	public void dealDetailShowsTheDeal() {
		TeamInfoActivity a = deal("101");
		assertTrue(texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("老城火锅4人餐", "老城火锅4人套餐", "168.0", "元", "268.0元",
				"120人已购买", "老城火锅", "榆阳区人民路18号", "支持随时退款", "支持过期退款", "配送方式：优惠劵")));
		// Either reading passes, as the countdown may have lost its first minute by the time the
		// text is read.
		assertTrue(text(a, R.id.time), text(a, R.id.time).matches("29天23小时59分|30天0小时0分")); // ends in 30 days
		a.findViewById(R.id.partner_mobile).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0912-3250001", dial.getData().toString());
		ListView related = (ListView) a.findViewById(R.id.related_team_list);
		// populateItems makes the ListView create its row views so texts can read them; each
		// related row gives a name, a price and a market price.
		shadowOf(related).populateItems();
		assertEquals(Arrays.asList("双人火锅", "88.0元", "138.0元", "火锅底料礼盒", "39.0元", "59.0元"), texts(related));
		// Row 1 is the second related deal, whose id is expected as 115 in the started intent.
		shadowOf(related).performItemClick(1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TeamInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("115", next.getStringExtra("teamid"));
		a.findViewById(R.id.team_info_back).performClick();
		assertTrue(a.isFinishing());
	}

	/** A failed fetch, or an answer without the deal's fields, leaves the deal unfilled; back still closes it. */
	@Test
	public void failedFetchLeavesTheDealUnfilled() throws Exception {
		// With the backend stopped the fetch fails outright; the second round uses a stub that
		// answers with flag 0 and a message but no deal fields.
		server.stop();
		unfilledDealCloses();
		// Port 0 lets the OS pick a free port; http.proxyPort is then pointed at it, the same way
		// other tests here swap the backend.
		HttpServer partial = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		partial.createContext("/", ex -> {
			byte[] body = "{\"flag\":0,\"msg\":\"项目不存在\"}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		partial.start();
		System.setProperty("http.proxyPort", String.valueOf(partial.getAddress().getPort()));
		try {
			unfilledDealCloses();
		} finally {
			partial.stop(0);
		}
	}

	private static void unfilledDealCloses() {
		TeamInfoActivity a = Robolectric.buildActivity(TeamInfoActivity.class, intent(TeamInfoActivity.class).putExtra("teamid", "101")).setup().get();
		// Waits on the back button's listener rather than the product text, since an unfilled deal
		// never gets product text.
		waitUntil(() -> a.findViewById(R.id.team_info_back).hasOnClickListeners());
		assertEquals("", text(a, R.id.product));
		a.findViewById(R.id.team_info_back).performClick();
		assertTrue(a.isFinishing());
	}

	/** Buying needs a login; then the server's check passes and the order screen gets the deal. */
	@Test
	public void buyNeedsLoginThenOpensOrderSubmit() {
		TeamInfoActivity a = deal("101");
		a.findViewById(R.id.btn_buy).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), started(a));
		login("testuser", "123456");
		// Reset so that the null check below shows the second tap raised no toast at all.
		ShadowToast.reset();
		a.findViewById(R.id.btn_buy).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(OrderSubmitActivity.class.getName(), started(a));
		// The order screen is expected to find the deal in Session under teaminfo.
		assertEquals("101", ((TeamInfo) Session.getSession().get("teaminfo")).getId());
	}

	/** The server's refusal is shown; an expired deal's buy button takes no taps. */
	@Test
	public void refusedOrExpiredDealIsNotBought() {
		login("testuser", "123456");
		TeamInfoActivity a = deal("120");
		a.findViewById(R.id.btn_buy).performClick();
		// Deal 120 is refused by the server's check even when logged in, and its message is shown
		// as the toast.
		assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
		assertNull(started(a));
		// A refused buy leaves nothing in Session for the order screen.
		assertNull(Session.getSession().get("teaminfo"));
		TeamInfoActivity expired = deal("118");
		assertEquals("已过期", text(expired, R.id.time));
		// An expired deal shows 已过期 in place of the countdown, and its buy button is made
		// unclickable.
		assertFalse(expired.findViewById(R.id.btn_buy).isClickable());
	}

	/** Refund codes, prices in 积分 for point deals, and the shop's distance from the stored fix. */
	@Test
	public void refundCodesPointPricesAndDistance() {
		TeamInfoActivity s = deal("103");
		assertEquals("支持随时退款|不支持过期退款", text(s, R.id.sevenrefund) + "|" + text(s, R.id.expirerefund));
		TeamInfoActivity g = deal("106");
		assertEquals("不支持随时退款|支持过期退款", text(g, R.id.sevenrefund) + "|" + text(g, R.id.expirerefund));
		// The stored fix drives the distance on deal 120; it is removed in finally so later tests
		// see no location.
		Session.getSession().put("Mlocation", new BDLocation(38.2447, 109.7851, 50));
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // a decimal comma
		try {
			TeamInfoActivity p = deal("120");
			assertEquals("300积分", text(p, R.id.team_price) + text(p, R.id.pay_unit));
			assertEquals("不支持随时退款|不支持过期退款", text(p, R.id.sevenrefund) + "|" + text(p, R.id.expirerefund));
			// The expected 3.7km uses a dot even under a German default locale, so the distance
			// must be formatted without regard to it.
			assertEquals("3.7km", text(p, R.id.partner_point));
		} finally {
			Session.getSession().remove("Mlocation");
			Locale.setDefault(locale);
		}
	}

	/** Sharing needs a login; then the deal's title, text, image and URL go to the share screen; ShareSDK runs with the screen. */
	@Test
	public void shareTheDeal() {
		ActivityController<TeamInfoActivity> c = open("101");
		TeamInfoActivity a = c.get();
		// ShareSDK's reporter is checked as started after setup and as stopped after destroy.
		assertTrue(EventReporter.getInstance(a).isStarted());
		a.findViewById(R.id.team_info_share).performClick();
		// Logged out, sharing starts the login screen for a result with request code 1, whereas
		// buying starts it plainly.
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(1, login.requestCode);
		login("testuser", "123456");
		a.findViewById(R.id.team_info_share).performClick();
		Map<String, Object> shared = OnekeyShare.getLastShown().getParams();
		assertEquals("老城火锅4人餐", shared.get("title"));
		// The share text joins the detail page URL and the long title with >>>.
		assertEquals("http://site.example/team/detail/101.html>>>老城火锅4人套餐", shared.get("text"));
		assertEquals("http://site.example/upfile/team/101.jpg", shared.get("imageUrl"));
		assertEquals("http://www.teamdeals.example/team.aspx?id=101", shared.get("url"));
		// The controller drives teardown so the screen's destroy step runs.
		c.pause().stop().destroy();
		assertFalse(EventReporter.getInstance(a).isStarted());
	}

	/** The web detail from the deal's link, with its prices; its buy button works as the deal's. */
	@Test
	public void webDetailBuysTheDeal() {
		TeamInfoActivity deal = deal("102");
		deal.findViewById(R.id.detail_link).performClick();
		// Robolectric does not launch started activities, so the intent is taken and used to build
		// the detail screen.
		Intent i = shadowOf(deal).getNextStartedActivity();
		TeamInfoDetailActivity a = Robolectric.buildActivity(TeamInfoDetailActivity.class, i).setup().get();
		assertEquals("http://site.example/team/detail/102.html", shadowOf((WebView) a.findViewById(R.id.web_detail)).getLastLoadedUrl());
		// The detail screen shows both prices without the 元 suffix.
		assertEquals("88.0|138.0", text(a, R.id.team_price) + "|" + text(a, R.id.market_price));
		a.findViewById(R.id.btn_buy).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), started(a));
		login("testuser", "123456");
		a.findViewById(R.id.btn_buy).performClick();
		assertEquals(OrderSubmitActivity.class.getName(), started(a));
		assertEquals("102", ((TeamInfo) Session.getSession().get("teaminfo")).getId());
	}

	/**
	 * Sends a down at x=from and an up 100 ms later at x=to, both at y 50, then runs the main
	 * looper so posted page changes and finish calls take effect. From 300 to 100 moves to the
	 * next image, from 100 to 300 back, and equal points make a tap.
	 */
	private static void swipe(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 50, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The deal's images from its main image, paged by swipes that stop at either end; a tap closes. */
	@Test
	public void imagesSwipeWithPageNumbers() {
		TeamInfoActivity deal = deal("101");
		deal.findViewById(R.id.mainimage).performClick();
		Intent i = shadowOf(deal).getNextStartedActivity();
		TeamInfoImageActivity a = Robolectric.buildActivity(TeamInfoImageActivity.class, i).setup().get();
		View images = a.findViewById(R.id.team_info_imageswitch);
		assertEquals("1/2", text(a, R.id.image_page) + "/" + text(a, R.id.image_count));
		// With two images, two left swipes reach page 2 and stay there, and two right swipes
		// return to 1 and stay, so paging stops at each end.
		String[] pages = { "2", "2", "1", "1" };
		float[][] moves = { { 300, 100 }, { 300, 100 }, { 100, 300 }, { 100, 300 } };
		for (int k = 0; k < pages.length; k++) {
			swipe(images, moves[k][0], moves[k][1]);
			assertEquals(pages[k], text(a, R.id.image_page));
		}
		assertFalse(a.isFinishing());
		// A touch without movement counts as a tap, which closes the image screen.
		swipe(images, 150, 150);
		assertTrue(a.isFinishing());
	}
}
