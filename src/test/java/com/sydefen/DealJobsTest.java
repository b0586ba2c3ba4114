/*
 * Exercises the deal list by category with its sort, area and category popups and paging, the
 * keyword search and its results, the deals map and the ad page, all under Robolectric against the
 * test backend. Tests build each screen from an intent, wait until a list adapter or the loading
 * view shows the asynchronous load finished, then read rows, click them and check the intent
 * started next. Network failure is simulated either by marking connectivity disconnected or by
 * stopping server and later starting a new one and pointing http.proxyPort at it. Session and the
 * saved city file carry state from one screen to the next.
 */
package com.sydefen;

import static com.sydefen.View.PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH;
import static com.sydefen.View.PullToRefreshBase.MODE_PULL_UP_TO_REFRESH;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.sydefen.Activity.AdwertiseActivity;
import com.sydefen.Activity.CatalogBaseActivity;
import com.sydefen.Activity.CatalogListActivity;
import com.sydefen.Activity.SearchActivity;
import com.sydefen.Activity.SearchResultActivity;
import com.sydefen.Activity.TeamInfoActivity;
import com.sydefen.Activity.TuangouMapActivity;
import com.sydefen.DAO.CatalogsListDAO;
import com.sydefen.Model.City;
import com.sydefen.View.PullToRefreshListView;
import com.sydefen.commonTools.FileCache;
import com.sydefen.commonTools.Session;


import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Deal lists by category, search, the deals map and the ad page. */
public class DealJobsTest extends BackendTestCase {
	/**
	 * Results URL the search screen is expected to build, with the keyword appended; started
	 * intents are compared against it exactly, and with nothing appended it lists all deals.
	 */
	private static final String SEARCH = "http://api.example/Team/SearchTeamList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN&keyword=";
	/**
	 * The warning toast expected from the list, search and map screens when offline or when the
	 * backend cannot be reached.
	 */
	private static final String NET = "您的网络连接出错，请确认网络已打开";

	@Before
	public void setUp() {
		// Every test here shows deal images in lists, maps or popups, so the image loader is set
		// up first.
		initImageLoader();
	}

	private static ListView list(Activity a) {
		// The list screens wrap their ListView in a PullToRefreshListView under teamlist; the
		// adapter and rows live on the inner view.
		return ((PullToRefreshListView) a.findViewById(R.id.teamlist)).getRefreshableView();
	}

	/** The deal list screen as MainActivity's shortcuts open it, once its first page is shown. */
	private static CatalogBaseActivity catalog(int catalogsid) {
		CatalogBaseActivity a = Robolectric.buildActivity(CatalogBaseActivity.class, intent(CatalogBaseActivity.class).putExtra("catalogsid", catalogsid)).setup().get();
		// A non-null adapter marks that the first page has been fetched and set.
		waitUntil(() -> list(a).getAdapter() != null);
		return a;
	}

	/** Waits for the list to be shown again after a filter choice. */
	private static void reloaded(Activity a) {
		// After a filtered load one of the two is shown: the list, or list_empty when no deal
		// matches.
		waitUntil(() -> a.findViewById(R.id.teamlist).getVisibility() == View.VISIBLE || a.findViewById(R.id.list_empty).getVisibility() == View.VISIBLE);
	}

	/** Clicks the row of the list and returns the row texts of the list shown before. */
	private static List<String> pick(ListView list, int position) {
		// Texts are read before the click, since a click may dismiss the popup or swap its list.
		shadowOf(list).populateItems();
		List<String> shown = texts(list);
		shadowOf(list).performItemClick(position);
		return shown;
	}

	private static ListView popupList(int id) {
		// Robolectric tracks the latest PopupWindow shown in the application, so this reads
		// whichever popup the last button opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (ListView) popup.getContentView().findViewById(id);
	}

	private static String id(ListView list, int position) {
		// Rows are backed by maps, and the id entry is the deal id the row opens.
		return String.valueOf(((Map<?, ?>) list.getAdapter().getItem(position)).get("id"));
	}

	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both Wi-Fi and mobile are marked disconnected so a screen checking either type sees no
		// network.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE })
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
	}

	/** A category's deals; a row opens the deal; map, search and back. */
	@Test
	public void categoryListsItsDealsAndOpensThem() {
		CatalogBaseActivity a = catalog(3);
		ListView list = list(a);
		shadowOf(list).populateItems();
		// Category 3 yields two deals from the backend.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(texts(list).contains("丽人美容护理套餐"));
		shadowOf(list).performItemClick(1);
		Intent deal = shadowOf(a).getNextStartedActivity();
		assertEquals(TeamInfoActivity.class.getName(), deal.getComponent().getClassName());
		// The started intent must carry the clicked row's own id, read back through the adapter.
		assertEquals(id(list, 1), deal.getStringExtra("teamid"));
		a.findViewById(R.id.map).performClick();
		assertEquals(TuangouMapActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.search_main).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.search_back).performClick();
		assertTrue(a.isFinishing());
	}

	/** The sort, area (two levels) and category (two levels, first row 全部) popups relabel and reload. */
	@Test
	public void filterPopupsRelabelTheirButtonAndCombine() {
		CatalogBaseActivity a = catalog(0);
		a.findViewById(R.id.defaultorder).performClick();
		// Sort row 2 is 价格最低; after the reload the cheapest deal, 112, comes first.
		assertEquals("价格最低", pick(popupList(R.id.sortlist), 2).get(2));
		reloaded(a);
		assertEquals("价格最低", text(a, R.id.defaultorder));
		// Choosing a sort closes its popup.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals("112", id(list(a), 0));

		a.findViewById(R.id.allcity).performClick();
		assertEquals("榆阳区", pick(popupList(R.id.arealist), 1).get(1));
		assertEquals("全部分类", text(a, R.id.allcategory)); // an area with sub-areas only opens them
		// Picking a sub-area reloads, relabels the area button with its name and narrows the list
		// to five deals.
		assertEquals("人民路", pick(popupList(R.id.arealist1), 1).get(1));
		reloaded(a);
		assertEquals("人民路", text(a, R.id.allcity));
		assertEquals(5, list(a).getAdapter().getCount());

		a.findViewById(R.id.allcategory).performClick();
		// Picking the 美食 group and then its child row 全部 filters by the whole group and labels the
		// button with the group name.
		assertEquals("美食", pick(popupList(R.id.CatalogsListpro), 1).get(2));
		assertEquals("全部", pick(popupList(R.id.childlist), 0).get(0));
		reloaded(a);
		assertEquals("美食", text(a, R.id.allcategory));
		ListView list = list(a);
		// Area and category combine: three 美食 deals on 人民路, with 115 first and 101 last.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("115", id(list, 0));
		assertEquals("101", id(list, 2));
	}

	/** With a location fix, the rows show their distance and 离我最近 puts the nearest deal first. */
	@Test
	public void nearestDealsFromTheFix() {
		Session.getSession().put("Mlocation", new BDLocation(38.83, 110.49, 50)); // at 金港酒店
		CatalogBaseActivity a = catalog(0);
		// With Mlocation set, the first row under the default order is 88.7 km from this fix.
		assertEquals("88.7km", ((Map<?, ?>) list(a).getAdapter().getItem(0)).get("distance"));
		a.findViewById(R.id.defaultorder).performClick();
		// Sort row 5 is 离我最近; deal 110 then comes first and, being closer than half a kilometre,
		// shows <0.5km instead of a number.
		assertEquals("离我最近", pick(popupList(R.id.sortlist), 5).get(5));
		reloaded(a);
		assertEquals("110", id(list(a), 0));
		assertEquals("<0.5km", ((Map<?, ?>) list(a).getAdapter().getItem(0)).get("distance"));
	}

	/** Pulling up adds the next page until all are shown; pulling down starts over. */
	@Test
	public void pagingAddsTheNextPageAndReloadStartsOver() {
		CatalogBaseActivity a = catalog(0);
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.teamlist);
		// Catalog 0 has 17 deals in pages of 15: both pull-ups end at 17, the second adding
		// nothing, and the pull-down goes back to the first 15.
		assertEquals(15, list(a).getAdapter().getCount());
		for (int mode : new int[] { MODE_PULL_UP_TO_REFRESH, MODE_PULL_UP_TO_REFRESH, MODE_PULL_DOWN_TO_REFRESH }) {
			ptr.startRefresh(mode);
			// Waiting on isRefreshing lets the asynchronous load finish before the rows are
			// counted.
			waitUntil(() -> !ptr.isRefreshing());
			assertEquals(mode == MODE_PULL_UP_TO_REFRESH ? 17 : 15, list(a).getAdapter().getCount());
		}
	}

	/** The city picked on the home screen names the list and limits it, also when it changes while the list is open. */
	@Test
	public void chosenCityTitlesAndLimitsTheList() {
		City city = new City();
		city.setCityId(2);
		city.setCityName("西安");
		// The list reads the chosen city from the FileCache entry named city; city 2 has one deal,
		// 111.
		new FileCache().saveObject(city, "city");
		// No catalogsid extra is given here, so the city alone limits the list.
		ActivityController<CatalogBaseActivity> c = Robolectric.buildActivity(CatalogBaseActivity.class, intent(CatalogBaseActivity.class)).setup();
		CatalogBaseActivity a = c.get();
		waitUntil(() -> list(a).getAdapter() != null);
		assertEquals("西安", text(a, R.id.city));
		assertEquals(1, list(a).getAdapter().getCount());
		assertEquals("111", id(list(a), 0));
		City yulin = new City();
		yulin.setCityId(1);
		yulin.setCityName("榆林");
		new FileCache().saveObject(yulin, "city");
		// Pause and resume make the screen reread the saved city and relabel at once; the rows
		// follow only after the pull-down below, which gives 榆林's 15.
		c.pause().resume();
		assertEquals("榆林", text(a, R.id.city));
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.teamlist);
		ptr.startRefresh(MODE_PULL_DOWN_TO_REFRESH);
		waitUntil(() -> !ptr.isRefreshing());
		assertEquals(15, list(a).getAdapter().getCount());
	}

	/** Offline, the filter, map and search buttons only warn; the map's load warns too. */
	@Test
	public void offlineButtonsOnlyWarn() {
		CatalogBaseActivity a = catalog(0);
		// Going offline after the first page has loaded leaves only the buttons' own network
		// checks to be tested.
		offline();
		for (int id : new int[] { R.id.map, R.id.search_main, R.id.allcity, R.id.allcategory, R.id.defaultorder }) {
			ShadowToast.reset();
			a.findViewById(id).performClick();
			assertEquals(NET, ShadowToast.getTextOfLatestToast());
		}
		// None of the five buttons started a screen or showed a popup.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		ShadowToast.reset();
		// The map screen also warns while loading, and ends with no markers.
		TuangouMapActivity map = Robolectric.buildActivity(TuangouMapActivity.class, intent(TuangouMapActivity.class)).setup().get();
		waitUntil(() -> map.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals(NET, ShadowToast.getTextOfLatestToast());
		assertTrue(((MapView) map.findViewById(R.id.bmapsView)).getMap().getMarkers().isEmpty());
	}

	/** With the backend gone the lists show the no-network view, also after a manual refresh, the category popup stays empty and the map warns; tapping the view loads again. */
	@Test
	public void noNetworkViewRetries() {
		// Connectivity still reports up here; requests fail only because the backend is stopped.
		server.stop();
		CatalogBaseActivity a = Robolectric.buildActivity(CatalogBaseActivity.class, intent(CatalogBaseActivity.class).putExtra("catalogsid", 1)).setup().get();
		SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class, intent(SearchResultActivity.class).putExtra("url", SEARCH + "ktv")).setup().get();
		for (Activity x : new Activity[] { a, r }) waitUntil(() -> x.findViewById(R.id.list_no_network).getVisibility() == View.VISIBLE);
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.teamlist);
		shadowOf(a).clickMenuItem(0); // Manual Refresh
		waitUntil(() -> !ptr.isRefreshing());
		// A failed manual refresh keeps the no-network view rather than showing an empty list.
		assertEquals(View.VISIBLE, a.findViewById(R.id.list_no_network).getVisibility());
		a.findViewById(R.id.allcategory).performClick();
		// The category popup opens, but its list has no adapter, since the categories could not be
		// fetched.
		assertNull(popupList(R.id.CatalogsListpro).getAdapter());
		TuangouMapActivity map = Robolectric.buildActivity(TuangouMapActivity.class, intent(TuangouMapActivity.class)).setup().get();
		waitUntil(() -> NET.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(((MapView) map.findViewById(R.id.bmapsView)).getMap().getMarkers().isEmpty());
		// The new backend gets a new port, so the proxy property has to follow it.
		server = BackendServer.start();
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		for (Activity x : new Activity[] { a, r }) {
			// Tapping the no-network view loads again; catalog 1 then shows six deals and the ktv
			// search two.
			x.findViewById(R.id.list_no_network).performClick();
			waitUntil(() -> x.findViewById(R.id.teamlist).getVisibility() == View.VISIBLE);
		}
		assertEquals(6, list(a).getAdapter().getCount());
		assertEquals(2, list(r).getAdapter().getCount());
	}

	/** An area list that could not be fetched is fetched again, not kept empty. */
	@Test
	public void areaListIsFetchedAgainAfterAFailedTry() throws Exception {
		CatalogBaseActivity a = catalog(0);
		// ServerSocket(0) binds a free port; pointing the proxy there makes the next request fail,
		// as the thread accepts and drops its connection.
		ServerSocket dead = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(dead.getLocalPort()));
		// After the first dropped connection, accept waits at most 300 ms each time; once no
		// request arrives in that window the timeout's IOException puts the proxy back on the live
		// backend, and try-with-resources closes the socket.
		new Thread(() -> {
			try (ServerSocket d = dead) {
				d.accept().close(); // the first try fails
				d.setSoTimeout(300);
				while (true) d.accept().close();
			} catch (IOException e) { // the backend is back before the list's next try, a second later
				System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
			}
		}).start();
		// The area popup's first fetch hits the dropping socket, so a filled list proves a later
		// try reached the backend.
		a.findViewById(R.id.allcity).performClick();
		ListView areas = popupList(R.id.arealist);
		shadowOf(areas).populateItems();
		assertTrue(texts(areas).contains("榆阳区"));
	}

	/** The category groups (all but the 全部分类 group) with 全部 first; each button opens its deal list. */
	@Test
	public void allCategoriesOpenTheirDealLists() {
		CatalogListActivity a = Robolectric.buildActivity(CatalogListActivity.class, intent(CatalogListActivity.class).putExtra("catalogsid", 100000)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.CatalogsList);
		shadowOf(list).populateItems();
		// Eight groups are listed; row 1 is 美食, with four children and 全部 first.
		assertEquals(8, list.getCount());
		GridView food = (GridView) list.getChildAt(1).findViewById(R.id.gridviewList);
		assertEquals("美食", text(list.getChildAt(1), R.id.firstleveltitle));
		assertEquals("[全部, 火锅, 蛋糕甜点, 自助餐]", texts(food).toString());
		// Under 美食, 全部 starts the list with catalogsid 1 and 火锅 with 96.
		int[] expected = { 1, 96 };
		for (int i = 0; i < 2; i++) {
			food.getChildAt(i).findViewById(R.id.catalogs_name).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(CatalogBaseActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(expected[i], next.getIntExtra("catalogsid", -1));
		}
		list.getChildAt(0).findViewById(R.id.allbtn).performClick();
		// Row 0's allbtn opens catalog 0, the id the other tests use for the unfiltered list.
		assertEquals(0, shadowOf(a).getNextStartedActivity().getIntExtra("catalogsid", -1));
		a.findViewById(R.id.near_back).performClick();
		assertTrue(a.isFinishing());
		CatalogsListDAO dao = new CatalogsListDAO(); // fetched again by one DAO, no row is repeated
		String url = "http://api.service.example/Team/CatalogsList2.ashx?cityid=1";
		// Calling getCatalogsList twice on the same DAO must give the same row count, so a second
		// fetch does not add to the rows of the first.
		int rows = dao.getCatalogsList(url).getItems().size();
		assertEquals(rows, dao.getCatalogsList(url).getItems().size());
	}

	private static String text(View v, int id) {
		// Reads a TextView under any view, so list rows as well as activities can be checked.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A typed keyword or a hot keyword opens the results with the search URL. */
	@Test
	public void searchByTypedOrHotKeyword() {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class, intent(SearchActivity.class)).setup().get();
		GridView hot = (GridView) s.findViewById(R.id.search_recommend_gridview);
		waitUntil(() -> hot.getAdapter() != null);
		((TextView) s.findViewById(R.id.search_word)).setText(" ktv ");
		s.findViewById(R.id.search_btn).performClick();
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(SEARCH + "ktv", next.getStringExtra("url"));
		assertEquals("火锅", pick(hot, 0).get(0));
		// The hot keyword arrives URL-encoded in the url extra of the started intent.
		assertEquals(SEARCH + "%E7%81%AB%E9%94%85", shadowOf(s).getNextStartedActivity().getStringExtra("url"));
	}

	/**
	 * GridView form of pick, for the hot keywords; texts are read before the click.
	 */
	private static List<String> pick(GridView grid, int position) {
		shadowOf(grid).populateItems();
		List<String> shown = texts(grid);
		shadowOf(grid).performItemClick(position);
		return shown;
	}

	/** The results of the URL; a row opens its deal. */
	@Test
	public void searchResultsOpenTheirDeal() {
		// The url extra is used as given; this keyword matches exactly two deals.
		SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class, intent(SearchResultActivity.class).putExtra("url", SEARCH + "%E4%BB%A3%E9%87%91%E5%88%B8")).setup().get();
		ListView list = list(r);
		waitUntil(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		assertTrue(texts(list).containsAll(Arrays.asList("甜心蛋糕坊100元代金券", "欢唱ktv50元代金券")));
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		Intent deal = shadowOf(r).getNextStartedActivity();
		assertEquals(TeamInfoActivity.class.getName(), deal.getComponent().getClassName());
		assertEquals(id(list, 1), deal.getStringExtra("teamid"));
	}

	/** After a pull-down reload, or one that failed, pulling up still adds the next page to the shown list. */
	@Test
	public void searchResultsReloadThenNextPage() {
		SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class, intent(SearchResultActivity.class).putExtra("url", SEARCH)).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) r.findViewById(R.id.teamlist);
		waitUntil(() -> list(r).getAdapter() != null);
		// With no keyword the results come 15 to a page, 18 in all.
		assertEquals(15, list(r).getAdapter().getCount());
		// The first pull-down fails against the stopped backend; the loop then checks paging still
		// builds on what is shown: up to 18, down to 15, up to 18 again.
		server.stop();
		ptr.startRefresh(MODE_PULL_DOWN_TO_REFRESH);
		waitUntil(() -> !ptr.isRefreshing());
		server = BackendServer.start();
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		for (int mode : new int[] { MODE_PULL_UP_TO_REFRESH, MODE_PULL_DOWN_TO_REFRESH, MODE_PULL_UP_TO_REFRESH }) {
			ptr.startRefresh(mode);
			waitUntil(() -> !ptr.isRefreshing());
			assertEquals(mode == MODE_PULL_UP_TO_REFRESH ? 18 : 15, list(r).getAdapter().getCount());
		}
	}

	private static TuangouMapActivity map() {
		TuangouMapActivity a = Robolectric.buildActivity(TuangouMapActivity.class, intent(TuangouMapActivity.class)).setup().get();
		// The loading view going away marks that the markers have been placed.
		loaded(a);
		return a;
	}

	private static void loaded(TuangouMapActivity a) {
		waitUntil(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
	}

	private static Map<String, Marker> markers(Activity a) {
		Map<String, Marker> out = new HashMap<String, Marker>();
		// Markers are keyed by the teamid in their extra info so tests can pick deals by id; a
		// repeated id would keep only the last marker.
		for (Marker m : ((MapView) a.findViewById(R.id.bmapsView)).getMap().getMarkers()) out.put(m.getExtraInfo().getString("teamid"), m);
		return out;
	}

	/** Deals near the fix as markers, icons by category; a tap shows the popup, which opens the deal; leaving ends the location updates. */
	@Test
	public void mapMarkersOpenTheDealThroughThePopup() {
		ActivityController<TuangouMapActivity> c = Robolectric.buildActivity(TuangouMapActivity.class, intent(TuangouMapActivity.class)).setup();
		TuangouMapActivity a = c.get();
		loaded(a);
		Map<String, Marker> markers = markers(a);
		// Every one of the 17 deals near the fix gets a marker.
		assertEquals(17, markers.size());
		assertEquals(38.2537, markers.get("101").getPosition().latitude, 1e-9);
		// Deals of one category share the same icon object, and different categories get different
		// icons.
		assertSame(markers.get("101").getIcon(), markers.get("103").getIcon());
		assertSame(markers.get("108").getIcon(), markers.get("114").getIcon());
		assertNotSame(markers.get("101").getIcon(), markers.get("108").getIcon());
		BaiduMap map = ((MapView) a.findViewById(R.id.bmapsView)).getMap();
		// performMarkerClick returns true when a listener handled the tap; the popup Dialog
		// appears asynchronously, hence the wait.
		assertTrue(map.performMarkerClick(markers.get("102")));
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals("[双人火锅, 88.0元]", texts(popup.getWindow().getDecorView()).toString());
		popup.findViewById(R.id.map_item_layout).performClick();
		Intent deal = shadowOf(a).getNextStartedActivity();
		assertEquals(TeamInfoActivity.class.getName(), deal.getComponent().getClassName());
		assertEquals("102", deal.getStringExtra("teamid"));
		a.findViewById(R.id.near_back).performClick();
		assertTrue(a.isFinishing());
		c.pause().stop().destroy();
		// After destroy, clearing the location data and advancing 3000 ms shows that no update
		// arrives to set it again.
		map.setMyLocationData(null);
		advance(3000);
		assertNull(map.getMyLocationData());
	}

	/** The area and category dialogs relabel their button and refilter the markers. */
	@Test
	public void mapDialogsRefilterTheMarkers() {
		TuangouMapActivity a = map();
		a.findViewById(R.id.allcitymap).performClick();
		Dialog areas = ShadowDialog.getLatestDialog();
		// On the map the area choice is a Dialog; picking 榆阳区 reloads the markers to its nine
		// deals and closes the dialog.
		assertEquals("榆阳区", pick((ListView) areas.findViewById(R.id.arealist), 1).get(1));
		loaded(a);
		assertFalse(areas.isShowing());
		assertEquals("榆阳区", text(a, R.id.allcitymap));
		assertEquals(set("101", "102", "103", "104", "107", "112", "115", "116", "117"), markers(a).keySet());
		a.findViewById(R.id.allcategorymap).performClick();
		Dialog catalogs = ShadowDialog.getLatestDialog();
		assertEquals("美食", pick((ListView) catalogs.findViewById(R.id.CatalogsListpro), 1).get(2));
		// 美食 then 蛋糕甜点 narrows the 榆阳区 markers to three, so the area filter stays in force.
		assertEquals("蛋糕甜点", pick((ListView) catalogs.findViewById(R.id.childlist), 1).get(2));
		loaded(a);
		assertEquals("蛋糕甜点", text(a, R.id.allcategorymap));
		assertEquals(set("103", "104", "117"), markers(a).keySet());
	}

	private static Set<String> set(String... ids) {
		return new HashSet<String>(Arrays.asList(ids));
	}

	/** The ad's web page; back closes it. */
	@Test
	public void adPageShowsItsWebUrl() {
		AdwertiseActivity a = Robolectric.buildActivity(AdwertiseActivity.class, intent(AdwertiseActivity.class).putExtra("weburl", "http://site.example/ad/2.html")).setup().get();
		// The weburl extra is loaded in the web view exactly as given.
		assertEquals("http://site.example/ad/2.html", shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl());
		// The back button closes the ad page.
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
	}
}
