package com.sydefen;

import static com.sydefen.View.PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH;
import static com.sydefen.View.PullToRefreshBase.MODE_PULL_UP_TO_REFRESH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.android.app.AlixService;
import com.sydefen.Activity.MyKouKouDetailActivity;
import com.sydefen.Activity.MyOrderDetailActivity;
import com.sydefen.Activity.MyOrderDetailRefundActivity;
import com.sydefen.Activity.MyOrderKoukouActivity;
import com.sydefen.Activity.MyOrderRefundActivity;
import com.sydefen.Activity.MyOrderUnpayActivity;
import com.sydefen.Activity.MyOrderUseActivity;
import com.sydefen.Activity.OrderSubmitActivity;
import com.sydefen.Activity.TeamInfoActivity;
import com.sydefen.DAO.CouponListDAO;
import com.sydefen.DAO.MyOrderRefundDAO;
import com.sydefen.DAO.SubmitOrderDAO;
import com.sydefen.DAO.VerifyKoukouCouponDAO;
import com.sydefen.View.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Order submit and payment, the order lists and the refund request. */
public class OrderJobsTest extends BackendTestCase {

	@Before
	public void setUp() {
		initImageLoader();
	}

	static Intent intent(Class<?> type, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		return i;
	}

	/** Starts a list screen as its caller does and waits until its first load is shown. */
	static <T extends Activity> T open(Intent i) {
		@SuppressWarnings("unchecked")
		T a = (T) Robolectric.buildActivity(classOf(i), i).setup().get();
		waitUntil(() -> a.findViewById(R.id.list_loading_text).getVisibility() != View.VISIBLE);
		return a;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent i) {
		try {
			return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static View row(Activity a, int listId, int k) {
		ListView lv = list(a, listId);
		return lv.getAdapter().getView(k, null, lv);
	}

	/** Each row's visible texts, joined. */
	static List<String> rows(Activity a, int listId) {
		List<String> out = new ArrayList<String>();
		if (a.findViewById(listId).getVisibility() != View.VISIBLE) return out;
		for (int k = 0; k < list(a, listId).getAdapter().getCount(); k++) out.add(String.join(" ", texts(row(a, listId, k))));
		return out;
	}

	static Intent clickRow(Activity a, int listId, int k) {
		list(a, listId).performItemClick(row(a, listId, k), k, k);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Pulls the list down (MODE_PULL_DOWN_TO_REFRESH) or up (MODE_PULL_UP_TO_REFRESH) and waits until the pull has ended. */
	static void pull(Activity a, int listId, int mode) {
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(listId);
		ptr.startRefresh(mode);
		waitUntil(() -> !ptr.isRefreshing());
	}

	/**
	 * With 16 rows on the backend: pulled down, the first 15 show; failed pulls down and up keep them, and the
	 * first row still opens with the given extra; pulled up again, the 16th follows.
	 */
	void pullsKeepTheRowsThenAddThe16th(Activity a, int listId, String extra, String first) {
		pull(a, listId, MODE_PULL_DOWN_TO_REFRESH);
		assertEquals(15, rows(a, listId).size());
		network(server, false);
		pull(a, listId, MODE_PULL_DOWN_TO_REFRESH);
		pull(a, listId, MODE_PULL_UP_TO_REFRESH);
		network(server, true);
		assertEquals(first, clickRow(a, listId, 0).getStringExtra(extra));
		pull(a, listId, MODE_PULL_UP_TO_REFRESH);
		assertEquals(16, rows(a, listId).size());
	}

	/** Off, the app's requests fail as with no network; on, they reach the backend again. */
	static void network(BackendServer s, boolean on) {
		System.setProperty("http.proxyPort", on ? String.valueOf(s.getPort()) : "1");
	}

	/** testuser's new order of the deal, submitted as the buy button does; gives its id. */
	static int order(int teamid, int num) {
		return new SubmitOrderDAO().getSubmitOrder(12, teamid, num, "13800000001", "", "", "", "").getOrderid();
	}

	static void confirm() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Waits for an alert with the title and gives its message. */
	static String dialog(String title) {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private OrderSubmitActivity buy(String teamid) {
		login("testuser", "123456");
		TeamInfoActivity deal = Robolectric.buildActivity(TeamInfoActivity.class, intent(TeamInfoActivity.class, "teamid", teamid)).setup().get();
		waitUntil(() -> text(deal, R.id.product).length() > 0);
		deal.findViewById(R.id.btn_buy).performClick();
		return Robolectric.buildActivity(OrderSubmitActivity.class, shadowOf(deal).getNextStartedActivity()).setup().get();
	}

	/** The deal's buy button, two of the deal, submit, pay: the stand-in answers unpaid and the order waits unpaid. */
	@Test
	public void submittedOrderIsPaidOnlyByTheTest() {
		OrderSubmitActivity a = buy("102");
		assertEquals("88.0元", text(a, R.id.deal_price));
		a.findViewById(R.id.add).performClick();
		assertEquals("176.0元", text(a, R.id.total));
		a.findViewById(R.id.submit).performClick();
		waitUntil(() -> a.findViewById(R.id.pay_ali_plugin_btn) != null);
		assertEquals("176.0元", text(a, R.id.order_price));
		a.findViewById(R.id.pay_ali_plugin_btn).performClick();
		waitUntil(() -> text(a, R.id.message).length() > 0);
		assertEquals(a.getString(R.string.pay_result_pay_fail_msg), text(a, R.id.message));
		Activity unpaid = open(intent(MyOrderUnpayActivity.class));
		assertEquals("双人火锅 总价： 176 数量： 2 积分： 16", rows(unpaid, R.id.unpaylist).get(0));

		AlixService.setNextPaymentDone(true);
		a.findViewById(R.id.pay_ali_plugin_btn).performClick();
		waitUntil(() -> text(a, R.id.message).equals(a.getString(R.string.pay_result_pay_suc_msg)));
		assertEquals(3, rows(open(intent(MyOrderUnpayActivity.class)), R.id.unpaylist).size());
		assertTrue(server.markPaid(1009));
		assertTrue(rows(open(intent(MyOrderDetailActivity.class)), R.id.unuselist).get(0).startsWith("双人火锅 总价： 176"));
	}

	/** A mistake: an express deal submitted without consignee or address gets the server's message and no order. */
	@Test
	public void expressOrderWithoutAddressIsRefused() {
		OrderSubmitActivity a = buy("115");
		assertEquals(View.VISIBLE, a.findViewById(R.id.pro_layout_addressinfo).getVisibility());
		a.findViewById(R.id.subtract).performClick();
		assertEquals("1", text(a, R.id.team_num));
		a.findViewById(R.id.submit).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请填写收货人、地址和手机号码", ShadowToast.getTextOfLatestToast());
		assertNull(a.findViewById(R.id.pay_ali_plugin_btn));
		assertFalse(server.markPaid(1009));
	}

	/** Paid orders with their refund state; a row opens the order's coupons. */
	@Test
	public void paidOrdersShowRefundStateAndOpenCoupons() {
		login("testuser", "123456");
		MyOrderDetailActivity a = open(intent(MyOrderDetailActivity.class));
		List<String> rows = rows(a, R.id.unuselist);
		assertTrue(rows.get(0), rows.get(0).startsWith("美容护理") && rows.get(0).endsWith("退款中"));
		assertTrue(rows.get(1), rows.get(1).startsWith("双人火锅") && rows.get(1).endsWith("申请退款"));
		ListView l = list(a, R.id.unuselist); // a 退款中 row's view reused for a refundable order
		assertTrue(texts(l.getAdapter().getView(1, l.getAdapter().getView(0, null, l), l)).contains("申请退款"));
		assertEquals(3, rows.size()); // 1003's coupon is used: it is no longer an unused order
		Intent next = clickRow(a, R.id.unuselist, 1);
		assertEquals(MyKouKouDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1002", next.getStringExtra("orderid"));
	}

	/** Pulled down, the list shows what changed since it loaded (an order the test itself marked paid). */
	@Test
	public void pullDownReloadsPaidOrders() {
		login("testuser", "123456");
		MyOrderDetailActivity a = open(intent(MyOrderDetailActivity.class));
		assertTrue(server.markPaid(1001));
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.unuselist);
		ptr.startRefresh(MODE_PULL_DOWN_TO_REFRESH);
		waitUntil(() -> !ptr.isRefreshing());
		assertEquals(4, rows(a, R.id.unuselist).size());
		assertTrue(rows(a, R.id.unuselist).get(0).startsWith("老城火锅4人餐"));
		assertEquals("1001", clickRow(a, R.id.unuselist, 0).getStringExtra("orderid"));

		// twelve more: a page of 15 and one more; failed pulls keep the rows, pulled up the 16th follows
		int last = 0;
		for (int k = 0; k < 12; k++) assertTrue(server.markPaid(last = order(102, 1)));
		pullsKeepTheRowsThenAddThe16th(a, R.id.unuselist, "orderid", String.valueOf(last));
	}

	/** A refundable row's button, a reason, 退款成功, back with RESULT_OK and the list reloads with 退款中. */
	@Test
	public void refundFromPaidOrders() {
		login("testuser", "123456");
		MyOrderDetailActivity a = open(intent(MyOrderDetailActivity.class));
		row(a, R.id.unuselist, 1).findViewById(R.id.useraccount_list_item_refund).performClick();
		Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
		MyOrderDetailRefundActivity r = Robolectric.buildActivity(MyOrderDetailRefundActivity.class, req).setup().get();
		((EditText) r.findViewById(R.id.myorder_detail_refund_reason)).setText("plans changed");
		r.findViewById(R.id.myorder_detail_refund_confirm).performClick();
		assertEquals("退款成功!", dialog("退款结果"));
		confirm();
		assertTrue(r.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, shadowOf(r).getResultIntent());
		waitUntil(() -> a.findViewById(R.id.list_loading_text).getVisibility() != View.VISIBLE);
		assertTrue(rows(a, R.id.unuselist).get(1).endsWith("退款中"));
	}

	/** An order the server won't refund (its coupon is used) gets the server's message. */
	@Test
	public void refundRefusedShowsServerMessage() {
		MyOrderDetailRefundActivity r = Robolectric.buildActivity(MyOrderDetailRefundActivity.class, intent(MyOrderDetailRefundActivity.class, "orderid", "1003")).setup().get();
		r.findViewById(R.id.myorder_detail_refund_confirm).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该订单不支持退款", ShadowToast.getTextOfLatestToast());
		assertFalse(r.isFinishing());
	}

	/** Used orders; a row opens that order's coupons, with the deal's product. */
	@Test
	public void usedOrdersOpenTheirCoupons() {
		login("testuser", "123456");
		MyOrderUseActivity a = open(intent(MyOrderUseActivity.class));
		assertEquals(1, rows(a, R.id.usedlist).size());
		Intent next = clickRow(a, R.id.usedlist, 0);
		assertEquals("1003", next.getStringExtra("orderid"));
		MyOrderKoukouActivity k = open(next);
		assertTrue(rows(k, R.id.koukoujuanlistview).get(0).startsWith("2D电影票 开始:"));
		assertEquals("http://site.example/upfile/team/105.jpg", ((Map<?, ?>) list(k, R.id.koukoujuanlistview).getAdapter().getItem(0)).get("imgurl"));
		assertEquals("1003", clickRow(k, R.id.koukoujuanlistview, 0).getStringExtra("orderid"));
	}

	/** Pulled down, orders whose coupons were all used since show; failed pulls keep the rows; pulled up, the 16th follows. */
	@Test
	public void usedOrdersPullDownAndUp() {
		login("testuser", "123456");
		MyOrderUseActivity a = open(intent(MyOrderUseActivity.class));
		int last = 0;
		for (int k = 0; k < 14; k++) assertTrue(server.markPaid(last = order(105, 1)));
		for (Map<String, Object> c : new CouponListDAO().getCouponList(12, "N", 1, 50).getItems())
			new VerifyKoukouCouponDAO().getVerifyKoukouCouponResult(c.get("id").toString(), c.get("secret").toString());
		pullsKeepTheRowsThenAddThe16th(a, R.id.usedlist, "orderid", String.valueOf(last));
	}

	/** An unpaid order opens its deal; one whose deal is over says so. */
	@Test
	public void unpaidOrdersOpenTheDealUnlessExpired() {
		login("testuser", "123456");
		MyOrderUnpayActivity a = open(intent(MyOrderUnpayActivity.class));
		assertEquals(2, rows(a, R.id.unpaylist).size());
		assertEquals("101", clickRow(a, R.id.unpaylist, 0).getStringExtra("teamid"));
		assertNull(clickRow(a, R.id.unpaylist, 1));
		assertEquals("项目过期，不能购买", ShadowToast.getTextOfLatestToast());
	}

	/** Pulled down, new unpaid orders show; failed pulls keep the rows; pulled up, the 16th follows. */
	@Test
	public void unpaidOrdersPullDownAndUp() {
		login("testuser", "123456");
		MyOrderUnpayActivity a = open(intent(MyOrderUnpayActivity.class));
		for (int k = 0; k < 14; k++) order(102, 1);
		pullsKeepTheRowsThenAddThe16th(a, R.id.unpaylist, "teamid", "102");
	}

	/** Orders in refund, requested and done. */
	@Test
	public void refundOrdersAreListed() {
		login("testuser", "123456");
		MyOrderRefundActivity a = open(intent(MyOrderRefundActivity.class));
		List<String> rows = rows(a, R.id.refundlist);
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).startsWith("美容护理 总价： 128") && rows.get(1).startsWith("ktv小包 总价： 58"));

		// pulled down, a refund asked since shows; a failed pull keeps the rows for the next one
		new MyOrderRefundDAO().refund("http://api.example/Order/SubmitRefund.ashx?orderid=1002&remark=x");
		pull(a, R.id.refundlist, MODE_PULL_DOWN_TO_REFRESH);
		assertTrue(rows(a, R.id.refundlist).get(0).startsWith("双人火锅"));
		network(server, false);
		pull(a, R.id.refundlist, MODE_PULL_DOWN_TO_REFRESH);
		network(server, true);
		pull(a, R.id.refundlist, MODE_PULL_UP_TO_REFRESH);
		assertEquals(3, rows(a, R.id.refundlist).size());
	}
}
