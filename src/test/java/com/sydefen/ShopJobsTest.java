package com.sydefen;

import static com.sydefen.View.PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH;
import static com.sydefen.View.PullToRefreshBase.MODE_PULL_UP_TO_REFRESH;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.sydefen.Activity.CouponListActivity;
import com.sydefen.Activity.CreditCardDetailActivity;
import com.sydefen.Activity.SearchCouponActivity;
import com.sydefen.Activity.SearchShopActivity;
import com.sydefen.Activity.ShopCouponActivity;
import com.sydefen.Activity.ShopCouponOrderDetailActivity;
import com.sydefen.Activity.ShopDetailActivity;
import com.sydefen.Activity.ShopListActivity;
import com.sydefen.Activity.ShopYellowPageHeaderActivity;
import com.sydefen.Activity.TeamInfoActivity;
import com.sydefen.Activity.UserLoginActivity;
import com.sydefen.DAO.ShopDetailDAO;
import com.sydefen.View.PullToRefreshListView;
import com.sydefen.commonTools.Session;


import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Merchant categories and lists, merchant detail, shop coupons and their download, coupon merchants. */
public class ShopJobsTest extends BackendTestCase {

	@Before
	public void setUp() {
		initImageLoader();
	}

	/** Starts the screen and waits until its list leaves the loading state. */
	private static <T extends Activity> T open(Class<T> type, Intent i, int loadingId) {
		T a = Robolectric.buildActivity(type, i).setup().get();
		waitUntil(() -> a.findViewById(loadingId).getVisibility() != View.VISIBLE);
		return a;
	}

	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Opens a filter popup by its header label and returns its list, laid out. */
	private static ListView popup(Activity a, int labelId, int listId) {
		a.findViewById(labelId).performClick();
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		return laidOut(w.getContentView(), listId);
	}

	private static ListView laidOut(View root, int listId) {
		ListView l = (ListView) root.findViewById(listId);
		shadowOf(l).populateItems();
		return l;
	}

	/** The header opens all merchants, a category's button the merchants of that category. */
	@Test
	public void shopCategoriesOpenMerchantLists() {
		ShopListActivity a = Robolectric.buildActivity(ShopListActivity.class, intent(ShopListActivity.class)).setup().get();
		ListView groups = (ListView) a.findViewById(R.id.CatalogsList);
		assertEquals(View.VISIBLE, groups.getVisibility());
		assertEquals(8, groups.getAdapter().getCount()); // header + 7 top categories
		View food = groups.getAdapter().getView(1, null, groups);
		assertEquals("美食", text(food, R.id.firstleveltitle));
		GridView grid = (GridView) food.findViewById(R.id.gridviewList);
		View hotpot = grid.getAdapter().getView(1, null, grid);
		assertEquals("火锅", text(hotpot, R.id.catalogs_name));
		hotpot.findViewById(R.id.catalogs_name).performClick();
		assertEquals(96, next(a, ShopYellowPageHeaderActivity.class).getIntExtra("catalogsid", -1));

		groups.getAdapter().getView(0, null, groups).findViewById(R.id.allbtn).performClick();
		assertEquals(0, next(a, ShopYellowPageHeaderActivity.class).getIntExtra("catalogsid", -1));
	}

	/** With the backend out of reach the no-network view shows; a tap on it loads the categories. */
	@Test
	public void shopCategoriesRetryAfterNoNetwork() throws Exception {
		ServerSocket s = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
		s.close();
		ShopListActivity a = Robolectric.buildActivity(ShopListActivity.class, intent(ShopListActivity.class)).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.list_no_network).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.CatalogsList).getVisibility());

		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		a.findViewById(R.id.list_no_network).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.CatalogsList).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.list_no_network).getVisibility());
		assertEquals(8, ((ListView) a.findViewById(R.id.CatalogsList)).getAdapter().getCount());
	}

	/** All merchants with their 团/券/卡 badges; a row opens the merchant with its extras. */
	@Test
	public void merchantsShowBadgesAndOpenDetail() {
		ShopYellowPageHeaderActivity a = open(ShopYellowPageHeaderActivity.class, intent(ShopYellowPageHeaderActivity.class).putExtra("catalogsid", 0), R.id.list_loading_text);
		ListView l = list(a, R.id.teamlist);
		assertEquals(9, l.getAdapter().getCount());
		View beauty = l.getAdapter().getView(3, null, l);
		assertEquals(Arrays.asList("丽人美容会所", "榆阳区人民路52号"), texts(beauty));
		assertEquals(View.VISIBLE, beauty.findViewById(R.id.list_item_tuan).getVisibility());
		assertEquals(View.GONE, beauty.findViewById(R.id.list_item_quan).getVisibility());
		assertEquals(View.GONE, beauty.findViewById(R.id.list_item_card).getVisibility());
		assertEquals(View.VISIBLE, l.getAdapter().getView(0, null, l).findViewById(R.id.list_item_card).getVisibility());

		clickRow(l, 0);
		Intent i = next(a, ShopDetailActivity.class);
		assertEquals("11", i.getStringExtra("teamid"));
		assertEquals("老城火锅", i.getStringExtra("title"));
		assertEquals("0912-3250001", i.getStringExtra("phone"));
		assertEquals("http://site.example/upfile/shop/11.jpg", i.getStringExtra("imgurl"));
	}

	/** The catalog popup's two levels and the sort popup filter and order the list and relabel the header. */
	@Test
	public void merchantFiltersNarrowAndOrderTheList() {
		ShopYellowPageHeaderActivity a = open(ShopYellowPageHeaderActivity.class, intent(ShopYellowPageHeaderActivity.class).putExtra("catalogsid", 0), R.id.list_loading_text);
		ListView top = popup(a, R.id.allcategory, R.id.CatalogsListpro);
		assertEquals(Arrays.asList("美食", "3"), texts(top.getChildAt(1)).subList(0, 2));
		shadowOf(top).performItemClick(1);
		ListView child = laidOut(top.getRootView(), R.id.childlist);
		assertEquals("全部", texts(child.getChildAt(0)).get(0));
		shadowOf(child).performItemClick(0); // 全部 = the parent 美食
		waitUntil(() -> a.findViewById(R.id.list_loading_text).getVisibility() != View.VISIBLE);
		assertEquals("美食", text(a, R.id.allcategory));
		ListView l = list(a, R.id.teamlist);
		assertEquals(2, l.getAdapter().getCount());

		shadowOf(popup(a, R.id.defaultorder, R.id.sortlist)).performItemClick(1); // 人气排序
		waitUntil(() -> a.findViewById(R.id.list_loading_text).getVisibility() != View.VISIBLE);
		assertEquals("人气排序", text(a, R.id.defaultorder));
		assertEquals("老城火锅", row(l, 0).get(0)); // 320 views before 210
		assertEquals("甜心蛋糕坊", row(l, 1).get(0));

		shadowOf(popup(a, R.id.allcity, R.id.arealist)).performItemClick(2); // 高新区: no food merchant
		waitUntil(() -> a.findViewById(R.id.list_loading_text).getVisibility() != View.VISIBLE);
		assertEquals("高新区", text(a, R.id.allcity));
		assertEquals(View.VISIBLE, a.findViewById(R.id.list_empty).getVisibility());
	}

	/** With a location fix, 离我最近 puts the nearest merchant first in both merchant lists, and a pull down follows a new fix. */
	@Test
	public void nearestMerchantsFromTheFix() {
		Session.getSession().put("Mlocation", new BDLocation(38.276, 109.8, 50)); // at 欢唱KTV, the last by default
		ShopYellowPageHeaderActivity a = open(ShopYellowPageHeaderActivity.class, intent(ShopYellowPageHeaderActivity.class).putExtra("catalogsid", 0), R.id.list_loading_text);
		shadowOf(popup(a, R.id.defaultorder, R.id.sortlist)).performItemClick(2); // 离我最近
		waitUntil(() -> a.findViewById(R.id.list_loading_text).getVisibility() != View.VISIBLE);
		assertEquals("欢唱ktv", row(list(a, R.id.teamlist), 0).get(0));
		Session.getSession().put("Mlocation", new BDLocation(38.83, 110.49, 50)); // at 金港酒店
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.teamlist);
		ptr.startRefresh(MODE_PULL_DOWN_TO_REFRESH);
		waitUntil(() -> !ptr.isRefreshing());
		assertEquals("金港酒店", row(list(a, R.id.teamlist), 0).get(0));
		clickRow(list(a, R.id.teamlist), 0);
		assertEquals("16", next(a, ShopDetailActivity.class).getStringExtra("teamid"));
		CouponListActivity c = open(CouponListActivity.class, intent(CouponListActivity.class), R.id.list_loading_text_coupon);
		shadowOf(popup(c, R.id.defaultorder, R.id.sortlist)).performItemClick(2);
		waitUntil(() -> c.findViewById(R.id.list_loading_text_coupon).getVisibility() != View.VISIBLE);
		assertEquals("欢唱ktv", row(list(c, R.id.coupon_list), 0).get(0));
	}

	/** With the backend gone, a next page says the network is busy and a manual refresh of a failed first load keeps the no-network view. */
	@Test
	public void merchantListWhenTheBackendFails() {
		ShopYellowPageHeaderActivity a = open(ShopYellowPageHeaderActivity.class, intent(ShopYellowPageHeaderActivity.class).putExtra("url", "&pagesize=5"), R.id.list_loading_text); // a next page is due
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.teamlist);
		server.stop();
		ptr.startRefresh(MODE_PULL_UP_TO_REFRESH);
		waitUntil(() -> !ptr.isRefreshing());
		assertEquals("网络繁忙", ShadowToast.getTextOfLatestToast());
		assertEquals(5, list(a, R.id.teamlist).getAdapter().getCount());
		a.findViewById(R.id.allcity).performClick(); // the area list can't be had: the popup stays empty
		assertNull(((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.arealist)).getAdapter());

		ShopYellowPageHeaderActivity b = open(ShopYellowPageHeaderActivity.class, intent(ShopYellowPageHeaderActivity.class), R.id.list_loading_text);
		PullToRefreshListView none = (PullToRefreshListView) b.findViewById(R.id.teamlist);
		shadowOf(b).clickMenuItem(0); // Manual Refresh
		waitUntil(() -> !none.isRefreshing());
		assertEquals(View.VISIBLE, b.findViewById(R.id.list_no_network).getVisibility());
	}

	/** Search from the merchant list; the keyword comes back as a query fragment and stays under a new sort. */
	@Test
	public void merchantSearchListsMatchingMerchants() {
		ShopYellowPageHeaderActivity a = open(ShopYellowPageHeaderActivity.class, intent(ShopYellowPageHeaderActivity.class), R.id.list_loading_text);
		a.findViewById(R.id.search_main).performClick();
		SearchShopActivity s = Robolectric.buildActivity(SearchShopActivity.class, next(a, SearchShopActivity.class)).setup().get();
		((TextView) s.findViewById(R.id.search_word)).setText("火锅");
		s.findViewById(R.id.search_btn).performClick();
		Intent i = next(s, ShopYellowPageHeaderActivity.class);
		assertEquals("&keyword=%E7%81%AB%E9%94%85", i.getStringExtra("url"));
		ShopYellowPageHeaderActivity r = open(ShopYellowPageHeaderActivity.class, i, R.id.list_loading_text);
		ListView l = list(r, R.id.teamlist);
		assertEquals(1, l.getAdapter().getCount());
		assertEquals("老城火锅", row(l, 0).get(0));
		shadowOf(popup(r, R.id.defaultorder, R.id.sortlist)).performItemClick(1); // 人气排序
		waitUntil(() -> r.findViewById(R.id.list_loading_text).getVisibility() != View.VISIBLE);
		assertEquals(1, l.getAdapter().getCount());
	}

	/** The merchant's head, dial, and its deal, coupon and card-offer rows each opening their own screen. */
	@Test
	public void merchantDetailListsOffersAndOpensThem() {
		ShopDetailActivity a = Robolectric.buildActivity(ShopDetailActivity.class, intent(ShopDetailActivity.class).putExtra("teamid", "11")).setup().get();
		ListView l = (ListView) a.findViewById(R.id.shoplist);
		waitUntil(() -> l.getAdapter() != null);
		assertEquals("老城火锅", text(a, R.id.title));
		assertEquals("榆阳区人民路18号", text(a, R.id.address));
		assertEquals(5, l.getAdapter().getCount());
		assertEquals("老城火锅满100减20", row(l, 3).get(0));

		a.findViewById(R.id.tele).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0912-3250001", dial.getDataString());
		clickRow(l, 0);
		assertEquals("101", next(a, TeamInfoActivity.class).getStringExtra("teamid"));
		clickRow(l, 3);
		assertEquals("201", next(a, ShopCouponActivity.class).getStringExtra("teamid"));
		clickRow(l, 4);
		assertEquals("401", next(a, CreditCardDetailActivity.class).getStringExtra("teamid"));
		ShopDetailDAO dao = new ShopDetailDAO(); // an unknown merchant after this one has no offer rows of its own
		String url = "http://api.shopservice.example/shop/ShopPartnerInfo.ashx?Id=";
		assertEquals(5, dao.getShopList(url + "11").getItems().size());
		assertEquals(0, dao.getShopList(url + "99").getItems().size());
	}

	private static ShopCouponActivity coupon(String id) {
		ShopCouponActivity a = Robolectric.buildActivity(ShopCouponActivity.class, intent(ShopCouponActivity.class).putExtra("teamid", id)).setup().get();
		waitUntil(() -> text(a, R.id.coupon_num).endsWith("人下载"));
		return a;
	}

	/** A logged-in download opens the downloaded coupon with its order number; dial from there. */
	@Test
	public void downloadCouponShowsTheOrder() {
		login("testuser", "123456");
		ShopCouponActivity a = coupon("202");
		assertEquals("甜心蛋糕坊9折券", text(a, R.id.coupon_context));
		assertEquals("12人下载", text(a, R.id.coupon_num));
		a.findViewById(R.id.coupon_download).performClick();
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		Intent i = next(a, ShopCouponOrderDetailActivity.class);
		assertEquals("202", i.getStringExtra("Id"));
		assertEquals("502", i.getStringExtra("ShopCouponOrderId"));

		ShopCouponOrderDetailActivity o = Robolectric.buildActivity(ShopCouponOrderDetailActivity.class, i).setup().get();
		waitUntil(() -> text(o, R.id.coupon_num).endsWith("人下载"));
		assertEquals("订单号:502", text(o, R.id.coupon_orderid));
		assertEquals("13人下载", text(o, R.id.coupon_num));
		assertEquals("榆阳区新建路6号", text(o, R.id.coupon_address));
		o.findViewById(R.id.coupon_tele).performClick();
		assertEquals("tel:0912-3250002", shadowOf(o).getNextStartedActivity().getDataString());
	}

	/** Without a login the download asks for one and downloads nothing. */
	@Test
	public void downloadWithoutLoginOpensLogin() {
		ShopCouponActivity a = coupon("202");
		a.findViewById(R.id.coupon_download).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(1, r.requestCode);
		assertEquals("12人下载", text(coupon("202"), R.id.coupon_num));
	}

	/** A refused download shows the server's message and stays on the coupon. */
	@Test
	public void refusedDownloadShowsServerMessage() {
		login("testuser", "123456");
		ShopCouponActivity a = coupon("201");
		a.findViewById(R.id.coupon_download).performClick();
		assertEquals("您已下载过该优惠券", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** Merchants with coupons; the two-level area popup filters; a row opens the merchant; the head's search is joined. */
	@Test
	public void couponMerchantsFilterAndOpen() {
		CouponListActivity a = open(CouponListActivity.class, intent(CouponListActivity.class), R.id.list_loading_text_coupon);
		ListView l = list(a, R.id.coupon_list);
		assertEquals(3, l.getAdapter().getCount());
		assertEquals(Arrays.asList("欢唱ktv", "高新区科创路3号"), row(l, 2));

		ListView areas = popup(a, R.id.allcity, R.id.arealist);
		shadowOf(areas).performItemClick(1); // 榆阳区 has streets: the second level opens
		ListView streets = laidOut(areas.getRootView(), R.id.arealist1);
		assertEquals("新建路", texts(streets.getChildAt(2)).get(0));
		shadowOf(streets).performItemClick(2);
		waitUntil(() -> a.findViewById(R.id.list_loading_text_coupon).getVisibility() != View.VISIBLE);
		assertEquals("新建路", text(a, R.id.allcity));
		assertEquals(1, l.getAdapter().getCount());
		clickRow(l, 0);
		Intent i = next(a, ShopDetailActivity.class);
		assertEquals("12", i.getStringExtra("teamid"));
		assertEquals("甜心蛋糕坊", i.getStringExtra("title"));

		a.findViewById(R.id.search_main).performClick();
		next(a, SearchCouponActivity.class);
	}

	/** After a failed load the menu's refresh, once the backend answers, lists the coupon merchants. */
	@Test
	public void couponMerchantsRefreshAfterAFailedLoad() {
		server.stop();
		CouponListActivity a = open(CouponListActivity.class, intent(CouponListActivity.class), R.id.list_loading_text_coupon);
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.coupon_list);
		shadowOf(a).clickMenuItem(0); // Manual Refresh, still without the backend
		waitUntil(() -> !ptr.isRefreshing());
		assertEquals(View.VISIBLE, a.findViewById(R.id.list_no_network_coupon).getVisibility());
		a.findViewById(R.id.allcity).performClick(); // the area list can't be had: the popup stays empty
		assertNull(((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.arealist)).getAdapter());
		server = backend.BackendServer.start();
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		shadowOf(a).clickMenuItem(0);
		waitUntil(() -> !ptr.isRefreshing());
		assertEquals(3, list(a, R.id.coupon_list).getAdapter().getCount());
		assertEquals(View.VISIBLE, ptr.getVisibility());
	}

	/** A coupon search opens the coupon merchants with the keyword. */
	@Test
	public void couponSearchListsMatchingMerchants() {
		CouponListActivity a = open(CouponListActivity.class, intent(CouponListActivity.class), R.id.list_loading_text_coupon);
		a.findViewById(R.id.search_coupon).performClick();
		SearchCouponActivity s = Robolectric.buildActivity(SearchCouponActivity.class, next(a, SearchCouponActivity.class)).setup().get();
		((TextView) s.findViewById(R.id.search_word)).setText("蛋糕");
		s.findViewById(R.id.search_btn).performClick();
		CouponListActivity r = open(CouponListActivity.class, next(s, CouponListActivity.class), R.id.list_loading_text_coupon);
		ListView l = list(r, R.id.coupon_list);
		assertEquals(1, l.getAdapter().getCount());
		assertEquals("甜心蛋糕坊", row(l, 0).get(0));
	}
}
