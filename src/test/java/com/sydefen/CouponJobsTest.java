/*
 * Exercises the coupon screens against the test backend: the unused, used and expired coupon tabs,
 * verifying a coupon from a row, from an order's coupons or by number and password, the package
 * detail, point deals and the voucher pack. Screens are opened and read with helpers imported from
 * OrderJobsTest, and pull() drives pull-to-refresh. network(server, false) makes loads fail, as
 * the no-network views asserted after it show, and network(server, true) lets them succeed again.
 * Most tests log in first so the lists load that user's coupons. threads() and workersEnd()
 * bracket steps whose background workers must finish before the next assertion or the end of the
 * test.
 */
package com.sydefen;

import static com.sydefen.OrderJobsTest.confirm;
import static com.sydefen.OrderJobsTest.dialog;
import static com.sydefen.OrderJobsTest.network;
import static com.sydefen.OrderJobsTest.open;
import static com.sydefen.OrderJobsTest.order;
import static com.sydefen.OrderJobsTest.pull;
import static com.sydefen.OrderJobsTest.rows;
import static com.sydefen.View.PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH;
import static com.sydefen.View.PullToRefreshBase.MODE_PULL_UP_TO_REFRESH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ListView;

import com.sydefen.Activity.MyKouKouDetailActivity;
import com.sydefen.Activity.MyKouKouDetailTaoCanActivity;
import com.sydefen.Activity.MyOrderKoukouActivity;
import com.sydefen.Activity.MyOrderPointRewardsActivity;
import com.sydefen.Activity.MyOrderVoucherPackActivity;
import com.sydefen.Activity.ShopCouponOrderDetailActivity;
import com.sydefen.Activity.TeamInfoActivity;
import com.sydefen.Activity.TeamInfoDetailActivity;
import com.sydefen.Activity.YanQuanActivity;
import com.sydefen.Activity.YanQuanChaXunActivity;
import com.sydefen.DAO.CouponListByOrderIdDAO;
import com.sydefen.DAO.VerifyKoukouCouponDAO;
import com.sydefen.commonTools.CommonTools;

import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** My coupons and their checks, the package detail, point deals and the voucher pack. */
public class CouponJobsTest extends BackendTestCase {

	/**
	 * Screens here open without the launcher, which otherwise sets up the image loader the coupon
	 * rows use.
	 */
	@Before
	public void setUp() {
		initImageLoader();
	}

	/**
	 * Switches a tab and returns only once its load has ended, successfully or not, so the caller
	 * reads the finished list.
	 */
	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		waitUntil(() -> a.findViewById(R.id.list_loading_text).getVisibility() != View.VISIBLE);
	}

	/** Unused, used and expired coupons; only unused ones offer 验券; a row opens its order's coupons. */
	@Test
	public void couponsByState() {
		login("testuser", "123456");
		// The unused tab is the one shown first.
		MyOrderKoukouActivity a = open(OrderJobsTest.intent(MyOrderKoukouActivity.class));
		List<String> unused = rows(a, R.id.koukoujuanlistview);
		assertEquals(2, unused.size());
		// Only an unused row starts with the 验券 button's text, and each row ends with its coupon's
		// number and password.
		assertTrue(unused.get(0), unused.get(0).startsWith("验券 双人火锅") && unused.get(0).endsWith("编号:8800100201 密码:520131"));
		// Row 1 belongs to order 1002, which the row's click hands on as "orderid".
		assertEquals("1002", OrderJobsTest.clickRow(a, R.id.koukoujuanlistview, 1).getStringExtra("orderid"));
		// The used and expired tabs each show their own seeded coupons.
		tap(a, R.id.used);
		assertEquals(1, rows(a, R.id.koukoujuanlistview).size());
		assertTrue(rows(a, R.id.koukoujuanlistview).get(0).endsWith("编号:8800100301 密码:731946"));
		tap(a, R.id.expired);
		assertTrue(rows(a, R.id.koukoujuanlistview).get(0).endsWith("编号:8800100601 密码:664210"));
	}

	/** A coupon's expiry is shown in the device's time zone. */
	@Test
	public void couponExpiryInLocalTime() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// A zone other than the test machine's makes a wrong zone visible in the shown time.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		try {
			login("testuser", "123456");
			long expires = new Date().getTime() + 60 * 86400000L; // the seed's unused coupons expire in 60 days
			MyOrderKoukouActivity a = open(OrderJobsTest.intent(MyOrderKoukouActivity.class));
			TextView shown = (TextView) OrderJobsTest.row(a, R.id.koukoujuanlistview, 0).findViewById(R.id.useraccount_list_mykoukouitem_Consume);
			// SimpleDateFormat parses in the default zone, now Tokyo, so t is the instant the
			// screen meant if it formatted in local time.
			long t = new SimpleDateFormat("过期:yyyy-MM-dd HH:mm:ss").parse(shown.getText().toString()).getTime();
			// A minute's slack covers the gap between the seed's expiry and this test's clock
			// reading.
			assertTrue(shown.getText().toString(), Math.abs(t - expires) < 60000);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** A slow load of an earlier tab leaves the later tab's coupons; a retry after a failed load loads the checked tab. */
	@Test
	public void couponsOfTheCheckedTab() throws Exception {
		login("testuser", "123456");
		MyOrderKoukouActivity a = open(OrderJobsTest.intent(MyOrderKoukouActivity.class));
		Set<Thread> before = threads();
		// A socket that accepts but never answers keeps the used tab's request hanging.
		try (ServerSocket silent = new ServerSocket(0)) {
			// Only the used tab's request goes to the silent port.
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			a.findViewById(R.id.used).performClick();
			// Returns once the used request has connected, so it is in flight before the expired
			// tab is chosen.
			Socket late = silent.accept();
			network(server, true);
			// The expired tab loads while the used request is still open.
			tap(a, R.id.expired);
			// Closing the socket ends the used request only after the expired rows are shown.
			late.close();
		}
		// Waits for the used request's worker to end, then runs what it posted, so a late
		// overwrite would show in the assertion.
		workersEnd(before);
		shadowOf(Looper.getMainLooper()).idle();
		// The expired coupon stays: the late answer of the earlier tab did not replace it.
		assertTrue(rows(a, R.id.koukoujuanlistview).get(0).endsWith("编号:8800100601 密码:664210"));

		network(server, false);
		tap(a, R.id.used);
		// The failed load of the used tab shows the no-network view.
		assertEquals(View.VISIBLE, a.findViewById(R.id.list_no_network).getVisibility());
		network(server, true);
		// Tapping the no-network view retries the checked tab, used, and loads its one coupon.
		tap(a, R.id.list_no_network);
		assertEquals(1, rows(a, R.id.koukoujuanlistview).size());
		assertTrue(rows(a, R.id.koukoujuanlistview).get(0).endsWith("编号:8800100301 密码:731946"));
	}

	/** A failed pull keeps the coupons, pulled up the 16th follows; an order's coupons, pulled down, show one used since. */
	@Test
	public void couponsPullDownAndUp() {
		login("testuser", "123456");
		// Fourteen more paid coupons on deal 102 make 16 unused, more than the first page's 15.
		assertTrue(server.markPaid(order(102, 14)));
		MyOrderKoukouActivity a = open(OrderJobsTest.intent(MyOrderKoukouActivity.class));
		assertEquals(15, rows(a, R.id.koukoujuanlistview).size());
		network(server, false);
		// The failed pull-down must keep the 15 rows, since the pull-up after it ends with 16.
		pull(a, R.id.koukoujuanlistview, MODE_PULL_DOWN_TO_REFRESH);
		network(server, true);
		pull(a, R.id.koukoujuanlistview, MODE_PULL_UP_TO_REFRESH);
		assertEquals(16, rows(a, R.id.koukoujuanlistview).size());

		// With an "orderid", the same screen lists only that order's coupons.
		MyOrderKoukouActivity b = open(OrderJobsTest.intent(MyOrderKoukouActivity.class, "orderid", "1002"));
		assertTrue(rows(b, R.id.koukoujuanlistview).get(0).startsWith("验券 "));
		// Verified behind the screen's back, so only the pull-down can show the change.
		new VerifyKoukouCouponDAO().getVerifyKoukouCouponResult("8800100201", "520131");
		pull(b, R.id.koukoujuanlistview, MODE_PULL_DOWN_TO_REFRESH);
		// After the refresh the first coupon no longer offers 验券.
		assertFalse(rows(b, R.id.koukoujuanlistview).get(0).startsWith("验券 "));
	}

	/** A row's 验券, confirmed, verifies that coupon; it leaves the unused list for the used one. */
	@Test
	public void verifyFromRow() {
		login("testuser", "123456");
		MyOrderKoukouActivity a = open(OrderJobsTest.intent(MyOrderKoukouActivity.class));
		// The button sits inside the row view, so its click must act on row 1's coupon.
		OrderJobsTest.row(a, R.id.koukoujuanlistview, 1).findViewById(R.id.yanquan_btn).performClick();
		// Confirmation comes first, with the app's check message.
		assertEquals(a.getString(R.string.check_quan_message), dialog("验券"));
		Set<Thread> before = threads();
		confirm();
		assertEquals("验券成功", dialog("验券结果"));
		// The verify worker must be done before the list is opened again.
		workersEnd(before);
		confirm();
		MyOrderKoukouActivity b = open(OrderJobsTest.intent(MyOrderKoukouActivity.class));
		// One unused coupon is left, the one in row 0.
		assertEquals(1, rows(b, R.id.koukoujuanlistview).size());
		assertTrue(rows(b, R.id.koukoujuanlistview).get(0).endsWith("编号:8800100201 密码:520131"));
		tap(b, R.id.used);
		// The used tab now holds the seeded coupon and the verified one.
		assertEquals(2, rows(b, R.id.koukoujuanlistview).size());
	}

	/** An order's unused coupon shows its number and password, and its 验券 verifies it. */
	@Test
	public void verifyFromOrderCoupons() {
		login("testuser", "123456");
		MyOrderKoukouActivity a = open(OrderJobsTest.intent(MyOrderKoukouActivity.class, "orderid", "1002"));
		// The second of order 1002's coupons shows its own number and password.
		assertTrue(rows(a, R.id.koukoujuanlistview).get(1).endsWith("编号:8800100202 密码:520132"));
		OrderJobsTest.row(a, R.id.koukoujuanlistview, 1).findViewById(R.id.yanquan_btn).performClick();
		confirm();
		assertEquals("验券成功", dialog("验券结果"));
	}

	/** The order-coupon adapter shows each coupon's image, and an earlier row's 验券 checks that row's coupon. */
	@Test
	public void orderCouponAdapterChecksItsOwnRow() {
		login("testuser", "123456");
		MyOrderKoukouActivity a = open(OrderJobsTest.intent(MyOrderKoukouActivity.class, "orderid", "1002"));
		CouponListByOrderIdDAO dao = new CouponListByOrderIdDAO();
		// The adapter is built straight from the DAO's items, outside the screen.
		SimpleAdapter adapter = dao.setAdapter(a, dao.getCouponListByOrderId(1002).getItems());
		View first = adapter.getView(0, null, null);
		// Drawing row 1 after row 0 is the step that could leave row 0 holding row 1's data.
		adapter.getView(1, null, null);
		ImageView img = (ImageView) first.findViewById(R.id.useraccount_list_mykoukouitem_img);
		// The loaded image replaces the default drawable once the image request ends.
		waitUntil(() -> img.getDrawable() != null && shadowOf(img.getDrawable()).getCreatedFromResId() != R.drawable.defaultimage);
		first.findViewById(R.id.yanquan_btn).performClick();
		Set<Thread> before = threads();
		confirm();
		assertEquals("验券成功", dialog("验券结果"));
		workersEnd(before);
		// Item 0 is now consumed, so the click checked row 0's coupon and not the last one drawn.
		assertEquals("已消费", dao.getCouponListByOrderId(1002).getItems().get(0).get("consume"));
	}

	/** An order's coupons under the deal's product and title; the link opens the deal. */
	@Test
	public void orderCouponsDetail() {
		Set<Thread> before = threads();
		MyKouKouDetailActivity a = Robolectric.buildActivity(MyKouKouDetailActivity.class, OrderJobsTest.intent(MyKouKouDetailActivity.class, "orderid", "1002")).setup().get();
		// The product text is filled once the order's data arrives, so its presence marks the load
		// done.
		waitUntil(() -> text(a, R.id.mykoukoudetail_product).length() > 0);
		assertEquals("老城火锅双人餐", text(a, R.id.mykoukoudetail_teaminfo_title));
		ListView list = (ListView) a.findViewById(R.id.mykoukoudetail);
		assertEquals(2, list.getAdapter().getCount());
		// The list's row 1 starts with the second coupon's number.
		assertEquals("编号:8800100202", texts(list.getAdapter().getView(1, null, list)).get(0));
		a.findViewById(R.id.koukoujuan_detail).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TeamInfoActivity.class.getName(), next.getComponent().getClassName());
		// The link opens the deal itself, teamid 102, not the order.
		assertEquals("102", next.getStringExtra("teamid"));
		// The screen's loading workers must end before the test stops the backend.
		workersEnd(before);
	}

	/** No network: the load failure is told. */
	@Test
	public void orderCouponsDetailOffline() {
		network(server, false);
		Robolectric.buildActivity(MyKouKouDetailActivity.class, OrderJobsTest.intent(MyKouKouDetailActivity.class, "orderid", "1002")).setup();
		// Waits for any toast, then checks it is the load failure.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("加载失败，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	/** The package's summary and notice from the extras; the link hands prices and page on. */
	@Test
	public void packageDetail() {
		// All shown texts and handed-on values come from the extras; this screen loads nothing.
		Activity a = Robolectric.buildActivity(MyKouKouDetailTaoCanActivity.class, OrderJobsTest.intent(MyKouKouDetailTaoCanActivity.class, "team_price", "88.0",
				"market_price", "138.0", "detailurl", "http://site.example/team/detail/102.html", "Summary", "鸳鸯锅底加6道菜品", "Notice", "周末通用")).setup().get();
		assertEquals("鸳鸯锅底加6道菜品", text(a, R.id.mykoukoudetail_summary));
		assertEquals("周末通用", text(a, R.id.mykoukoudetail_team_info_notice));
		// The detail link passes the prices and the detail URL on to the deal page.
		a.findViewById(R.id.mykoukoudetail_detail_link).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TeamInfoDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("88.0", next.getStringExtra("team_price"));
		assertEquals("http://site.example/team/detail/102.html", next.getStringExtra("detailurl"));
	}

	/** Point deals priced in 积分 open as point deals. */
	@Test
	public void pointDeals() {
		MyOrderPointRewardsActivity a = open(OrderJobsTest.intent(MyOrderPointRewardsActivity.class));
		List<String> rows = rows(a, R.id.my_point_rewards_list);
		assertEquals(2, rows.size());
		// Point deals show their price in 积分 inside the row text.
		assertTrue(rows.get(1), rows.get(1).startsWith("ktv欢唱1小时") && rows.get(1).contains(" 300积分 "));
		Intent next = OrderJobsTest.clickRow(a, R.id.my_point_rewards_list, 0);
		assertEquals("119", next.getStringExtra("teamid"));
		// A click opens the deal as a point deal through "teamtype".
		assertEquals("point", next.getStringExtra("teamtype"));

		// pulled down, a deal bought since shows its count; a failed pull keeps the rows for the next one
		login("testuser", "123456");
		// The paid order is for deal 119, the first row.
		assertTrue(server.markPaid(order(119, 1)));
		pull(a, R.id.my_point_rewards_list, MODE_PULL_DOWN_TO_REFRESH);
		// The pull-down shows the new sold count.
		assertTrue(rows(a, R.id.my_point_rewards_list).get(0).contains(" 已售 21人 "));
		network(server, false);
		pull(a, R.id.my_point_rewards_list, MODE_PULL_DOWN_TO_REFRESH);
		network(server, true);
		// After a failed pull-down and a pull-up, row 0 is still deal 119.
		pull(a, R.id.my_point_rewards_list, MODE_PULL_UP_TO_REFRESH);
		assertEquals("119", OrderJobsTest.clickRow(a, R.id.my_point_rewards_list, 0).getStringExtra("teamid"));
	}

	/** With no network the first load and a menu refresh both end on the no-network view. */
	@Test
	public void menuRefreshAfterAFailedLoad() {
		login("testuser", "123456");
		network(server, false);
		// Both screens share the refresh menu and the no-network view, so one loop checks both.
		for (Class<? extends Activity> c : java.util.Arrays.asList(MyOrderPointRewardsActivity.class, MyOrderVoucherPackActivity.class)) {
			Activity a = open(OrderJobsTest.intent(c));
			// Menu item 0 starts a refresh while the backend still fails.
			shadowOf(a).clickMenuItem(0);
			// Each screen has its own list id; waiting for refreshing to end means the refresh has
			// failed.
			waitUntil(() -> !((com.sydefen.View.PullToRefreshListView) a.findViewById(c == MyOrderVoucherPackActivity.class ? R.id.voucher_pack_list : R.id.my_point_rewards_list)).isRefreshing());
			assertEquals(View.VISIBLE, a.findViewById(R.id.list_no_network).getVisibility());
		}
	}

	/** My downloaded shop coupons open their coupon order. */
	@Test
	public void voucherPack() throws Exception {
		login("testuser", "123456");
		MyOrderVoucherPackActivity a = open(OrderJobsTest.intent(MyOrderVoucherPackActivity.class));
		assertTrue(rows(a, R.id.voucher_pack_list).get(0).startsWith("老城火锅满100减20"));
		Intent next = OrderJobsTest.clickRow(a, R.id.voucher_pack_list, 0);
		assertEquals(ShopCouponOrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("201", next.getStringExtra("Id"));
		assertEquals("501", next.getStringExtra("ShopCouponOrderId"));

		// pulled down, a coupon downloaded since shows; a failed pull keeps the rows for the next one
		CommonTools.getWebData("http://api.coupon-service.example/shop/ShopCouponAddCouponOrder.ashx?ShopCouponId=202&userId=12");
		pull(a, R.id.voucher_pack_list, MODE_PULL_DOWN_TO_REFRESH);
		// The pull-down picks up the second coupon.
		assertEquals(2, rows(a, R.id.voucher_pack_list).size());
		network(server, false);
		pull(a, R.id.voucher_pack_list, MODE_PULL_DOWN_TO_REFRESH);
		network(server, true);
		pull(a, R.id.voucher_pack_list, MODE_PULL_UP_TO_REFRESH);
		// A failed pull-down and a pull-up leave both coupons listed.
		assertEquals(2, rows(a, R.id.voucher_pack_list).size());
	}

	/** Look a coupon up by number, then verify it with its password. */
	@Test
	public void lookUpAndVerifyCoupon() {
		Set<Thread> before = threads();
		Activity a = Robolectric.buildActivity(YanQuanChaXunActivity.class, OrderJobsTest.intent(YanQuanChaXunActivity.class)).setup().get();
		((EditText) a.findViewById(R.id.quanid)).setText("8800100202");
		a.findViewById(R.id.send_btn).performClick();
		// The look-up runs off the main thread, so the test waits for the next screen to start.
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		// The coupon's deal name is handed on to the verify screen.
		assertEquals("老城火锅双人餐", next.getStringExtra("name"));
		Activity v = Robolectric.buildActivity(YanQuanActivity.class, next).setup().get();
		// The verify screen shows the number and name it was given.
		assertEquals("8800100202", text(v, R.id.quanid));
		assertEquals("老城火锅双人餐", text(v, R.id.couponinfotitle));
		((EditText) v.findViewById(R.id.quanpassword)).setText("520132");
		v.findViewById(R.id.send_btn).performClick();
		// Verifying asks for confirmation first.
		assertEquals("确定验券吗？", dialog("确认"));
		confirm();
		assertEquals("验券成功", dialog("验券结果"));
		workersEnd(before); // the look-up's and the check's workers
	}

	/** Mistakes: an unknown number and a wrong password get the server's message. */
	@Test
	public void unknownNumberAndWrongPasswordAreRefused() {
		Activity a = Robolectric.buildActivity(YanQuanChaXunActivity.class, OrderJobsTest.intent(YanQuanChaXunActivity.class)).setup().get();
		((EditText) a.findViewById(R.id.quanid)).setText("8800100299");
		a.findViewById(R.id.send_btn).performClick();
		// An unknown number gets the server's message in the result dialog, and no screen starts.
		assertEquals("券号不存在", dialog("验券结果"));
		// The verify screen opens with a real number but a wrong password.
		Activity v = Robolectric.buildActivity(YanQuanActivity.class, OrderJobsTest.intent(YanQuanActivity.class, "id", "8800100201", "name", "x")).setup().get();
		((EditText) v.findViewById(R.id.quanpassword)).setText("111111");
		v.findViewById(R.id.send_btn).performClick();
		confirm();
		// The wrong password gets the server's refusal in the result dialog.
		assertEquals("券号或密码错误", dialog("验券结果"));
	}
}
