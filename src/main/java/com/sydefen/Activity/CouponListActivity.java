/*
 * Shows a pull-to-refresh list of coupon shops fetched from a remote list service, filtered by a
 * catalog, an area and a sort order picked in three drop-down popups. Every filter change rebuilds
 * the searchParams query fragment from sortid, m_catalogid, areaid and Keyword, then calls
 * loadData. loadData fetches on a worker thread and posts the Info result to mUIHandler, which
 * replaces mListItems and switches among the loading, list, empty and no-network views. Pulling up
 * runs GetDataTask, which fetches the next page and appends it in onPostExecute, using
 * CurrentRecords against TotalRecords to decide whether more pages exist. onResume resets all
 * filters and cached popup rows when the current city differs from the one seen at construction.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sydefen.DAO.AreaListDAO;
import com.sydefen.DAO.CatalogsListDAO;
import com.sydefen.DAO.ShopListDAO;
import com.sydefen.DAO.SortTypeListDAO;
import com.sydefen.Model.Info;
import com.sydefen.R;
import com.sydefen.View.PullDownView;
import com.sydefen.View.PullToRefreshBase;
import com.sydefen.View.PullToRefreshListView;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.MyApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponListActivity extends Activity implements
		PullDownView.OnPullDownListener, View.OnClickListener,
		AdapterView.OnItemClickListener {
	private PullToRefreshListView mPullRefreshListView;
	public static String MT_ACTION = "android.intent.action.START_ALARM";
	public static String MT_SERVER = "android.intent.action.START_SREVER";
	private static final String TAG = "CouponListActivity";

	private int sortid = 0;
	private int areaid = 0;
	private int m_catalogid = 0;
	/**
	 * Built from the field values at construction, so it starts with all three ids at zero and no
	 * keyword. Each filter change rebuilds it in full, and callers append page and cityid at call
	 * time; neither is stored here.
	 */
	private String searchParams = "&sortid=" + sortid + "&catalogid="
			+ m_catalogid + "&areaid=" + areaid;
	private View m_AreaListLayout;
	private PopupWindow m_AreaListWindow;
	private View m_SortListLayout;
	private PopupWindow m_SortListLayoutWindow;
	private TextView m_SortListTextView;
	private TextView m_AreaListTextView;
	private View m_AllCatalogListLayout;
	private PopupWindow m_AllCatalogListLayoutWindow;
	private TextView m_AllCatalogListTextView;
	private View filterBar;
	private SimpleAdapter cataAdapter;
	private SimpleAdapter childCataAdapter;
	private List<Map<String, Object>> cataTemplist;
	private List<Map<String, Object>> childCataTemplist;
	private ListView catalogsListView;
	private ListView arealist;
	private SimpleAdapter areaAdapter;
	private List<Map<String, Object>> areaTemplist;
	private ListView subArealist;
	private SimpleAdapter subAreaAdapter;
	private List<Map<String, Object>> subAreaTemplist;

	private String Couponlisturl = "http://api.coupon-service.example/shop/ShopPartnerList.ashx?viewType=2&AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
	private String ArealistUrl = "http://api.coupon-service.example/Team/AreaList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
	private ShopListDAO shopListDAO = new ShopListDAO();
	/**
	 * Written on background threads by loadData and GetDataTask before they post results.
	 * TotalRecords is read by the pull-up branch to decide whether another page exists.
	 */
	private int TotalPage = 0;
	private int TotalRecords = 0;
	/**
	 * Number of rows shown, used to compute the next page number. A reload resets it to the new
	 * list size; each appended page raises it by 15.
	 */
	private int CurrentRecords = 0;

	private List<Map<String, Object>> mListItems = new ArrayList<Map<String, Object>>();
	private SimpleAdapter mAdapter;
	private String Keyword = "";
	private View networkView;
	private View emptyView;
	private View list_loading_textView;

	/**
	 * Captured once when the activity is constructed. onResume compares it with the current city
	 * to detect that the city was changed elsewhere.
	 */
	private int city_id = CommonTools.getCurrentCityId();

	private ListView actualListView;

	/**
	 * Message codes for mUIHandler: a loaded Info, or a failed fetch with no payload.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_ERROR = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_list_layout);
		MyApplication.getInstance().addActivity(this);
		Log.v(TAG, "onCreate");
		// Extras can carry a search keyword and a starting catalog id, which defaults to 0.
		// Without extras, searchParams keeps its all-zero default with no keyword part.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("keyword") != null) { // else the keyword stays empty
				Keyword = bundle.getString("keyword");
			}
			m_catalogid = bundle.getInt("catalogsid", 0);
			searchParams = "&sortid=" + sortid + "&catalogid=" + m_catalogid
					+ "&areaid=" + areaid + "&keyword=" + Keyword;
		}

		findViewById(R.id.search_coupon).setOnClickListener(this);
		networkView = findViewById(R.id.list_no_network_coupon);
		networkView.setOnClickListener(this);
		emptyView = findViewById(R.id.list_empty_coupon);
		list_loading_textView = findViewById(R.id.list_loading_text_coupon);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.coupon_list);

		// A pull in either direction runs GetDataTask, which reads the list's current mode to
		// choose between reload and append.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					public void onRefresh() {
						new GetDataTask().execute();
					}
				});
		ImageView mTopImageView = (ImageView) findViewById(R.id.lv_backtotop_coupon);
		mPullRefreshListView.setBackToTopView(mTopImageView);
		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(this);
		// loadData calls setLoading on the state views looked up above, so it must run after those
		// findViewById calls.
		loadData(Couponlisturl + searchParams + "&cityid="
				+ CommonTools.getCurrentCityId());
		// Wires the three filter headers and popups that onClick, the dialogs and onResume rely
		// on; their rows are filled only when a popup is opened.
		ShowFilterHeader();

	}

	// 以下为下拉刷新所必须的
	static final int MENU_MANUAL_REFRESH = 0;
	/**
	 * Ids of the two options-menu entries added below.
	 */
	static final int MENU_DISABLE_SCROLL = 1;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_MANUAL_REFRESH, 0, "Manual Refresh");
		menu.add(
				0,
				MENU_DISABLE_SCROLL,
				1,
				mPullRefreshListView.isDisableScrollingWhileRefreshing() ? "Enable Scrolling while Refreshing"
						: "Disable Scrolling while Refreshing");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem disableItem = menu.findItem(MENU_DISABLE_SCROLL);
		// The title is recomputed before each display so it names the opposite of the current
		// scrolling setting.
		disableItem
				.setTitle(mPullRefreshListView.isDisableScrollingWhileRefreshing() ? "Enable Scrolling while Refreshing"
						: "Disable Scrolling while Refreshing");

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_MANUAL_REFRESH:
			// Runs the same task as a pull, so whether it reloads or appends depends on the list's
			// current mode.
			new GetDataTask().execute();
			mPullRefreshListView.setRefreshing(false);
			break;
		case MENU_DISABLE_SCROLL:
			mPullRefreshListView
					.setDisableScrollingWhileRefreshing(!mPullRefreshListView
							.isDisableScrollingWhileRefreshing());
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Loads the shop list from the given URL on a background thread and
	 * posts the result to the UI handler.
	 * 
	 * @param path
	 */
	private void loadData(final String path) {
		// Hides every other state view until the handler picks the list, empty or no-network view.
		setLoading();
		new Thread(new Runnable() {

			public void run() {
				// The location parameters from CommonTools are appended to every shop-list
				// request, here and in GetDataTask.
				Info info = shopListDAO.getShopList(path + CommonTools.getPointParams());
				Message msg;

				if (info != null) {
					// The totals are set before posting, so the pull-up branch sees them when the
					// next page is requested.
					TotalPage = info.getTotalpage();
					TotalRecords = info.getTotalRecords();
					msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
					msg.obj = info;
				} else {
					// A null result becomes WHAT_DID_ERROR; the handler ignores obj for that code.
					msg = mUIHandler.obtainMessage(WHAT_DID_ERROR);
					msg.obj = info;
				}
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Created during activity construction on the main thread, so messages sent from the worker
	 * threads run their UI changes there.
	 */
	private Handler mUIHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				// A load replaces the whole list rather than appending, so pages added by pull-up
				// are dropped and CurrentRecords restarts from the first page's size.
				mListItems.clear();
				mListItems.addAll(((Info) msg.obj).getItems());
				CurrentRecords = mListItems.size();

				// The adapter is built once over mListItems; later loads mutate that same list and
				// only call notifyDataSetChanged.
				if (mAdapter == null) {
					mAdapter = shopListDAO.setAdapterCoupon(
							CouponListActivity.this, mListItems);
					actualListView.setAdapter(mAdapter);
				}
				// An empty result shows the empty view instead of the list.
				if (mListItems.size() != 0) {
					setlist();
				} else {
					setEmptyList();
				}
				mAdapter.notifyDataSetChanged();
				break;
			case WHAT_DID_ERROR:
				setNoNetwork();
				break;
			}

		}

	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		Intent intent = new Intent(CouponListActivity.this,
				ShopDetailActivity.class);
		Bundle bundle = new Bundle();
		// Each row map must hold non-null id, title, address, phone and imgurl values, since each
		// is converted with toString for the detail screen.
		bundle.putString("teamid", mListItems.get(position).get("id")
				.toString());
		bundle.putString("title", mListItems.get(position).get("title")
				.toString());
		bundle.putString("address", mListItems.get(position).get("address")
				.toString());
		bundle.putString("phone", mListItems.get(position).get("phone")
				.toString());
		bundle.putString("imgurl", mListItems.get(position).get("imgurl")
				.toString());
		intent.putExtras(bundle);

		startActivity(intent);
	}

	/**
	 * Each popup is focusable, dismisses on an outside touch and gets a background drawable, which
	 * the platform's PopupWindow needs before outside touches dismiss it. Any exception is printed
	 * and swallowed, which leaves the later fields unset.
	 */
	private void ShowFilterHeader() {
		try {
			filterBar = findViewById(R.id.teamlistspinner_coupon); // 定义分类搜索

			m_AllCatalogListTextView = ((TextView) findViewById(R.id.allcategory));
			m_AllCatalogListTextView.setOnClickListener(this);
			m_AllCatalogListLayout = getLayoutInflater().inflate(
					R.layout.catalogs_list, null);
			m_AllCatalogListLayoutWindow = new PopupWindow(
					m_AllCatalogListLayout, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			m_AllCatalogListLayoutWindow.setFocusable(true);
			m_AllCatalogListLayoutWindow.setOutsideTouchable(true);
			m_AllCatalogListLayoutWindow.update();
			m_AllCatalogListLayoutWindow.setBackgroundDrawable(new BitmapDrawable());

			catalogsListView = ((ListView) m_AllCatalogListLayout
					.findViewById(R.id.CatalogsListpro));

			m_AreaListTextView = (TextView) findViewById(R.id.allcity);
			m_AreaListTextView.setOnClickListener(this);

			m_AreaListLayout = getLayoutInflater()
					.inflate(R.layout.area_list, null);
			m_AreaListWindow = new PopupWindow(m_AreaListLayout,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			m_AreaListWindow.setFocusable(true);
			m_AreaListWindow.setOutsideTouchable(true);
			m_AreaListWindow.update();
			m_AreaListWindow.setBackgroundDrawable(new BitmapDrawable());

			arealist = ((ListView) m_AreaListLayout.findViewById(R.id.arealist));
			subArealist = ((ListView) m_AreaListLayout
					.findViewById(R.id.arealist1));

			m_SortListTextView = (TextView) findViewById(R.id.defaultorder);
			m_SortListTextView.setOnClickListener(this);
			m_SortListLayout = getLayoutInflater().inflate(
					R.layout.sorttype_list, null);
			m_SortListLayoutWindow = new PopupWindow(m_SortListLayout,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			m_SortListLayoutWindow.setFocusable(true);
			m_SortListLayoutWindow.setOutsideTouchable(true);
			m_SortListLayoutWindow.update();
			m_SortListLayoutWindow.setBackgroundDrawable(new BitmapDrawable());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the popup first and then fetches the catalog list synchronously on the calling thread.
	 * If the result is null or empty, the popup keeps whatever rows it already had.
	 */
	public void CatalogsListDialog() {
		m_AllCatalogListLayoutWindow.showAsDropDown(filterBar, 0, 0);
		final CatalogsListDAO cataDao = new CatalogsListDAO();
		String url = "http://api.coupon-service.example/shop/ShopCatalogsList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN&cityid="
				+ CommonTools.getCurrentCityId();
		Info CatalogsInfo = cataDao.getCatalogsList(url);
		if (CatalogsInfo != null && CatalogsInfo.getItems() != null
				&& CatalogsInfo.getItems().size() > 0) {
			final List<Map<String, Object>> items = CatalogsInfo.getItems();
			cataTemplist = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < items.size(); i++) {
				// Top-level catalogs are rows whose parentid is 0; rows without a parentid are
				// skipped.
				if (items.get(i).get("parentid") != null
						&& ((Integer) items.get(i).get("parentid")) == 0) {
					cataTemplist.add(items.get(i));
				}
			}
			cataAdapter = cataDao.setCatalogsListAdapter(CouponListActivity.this, cataTemplist);
			catalogsListView.setAdapter(cataAdapter);
			catalogsListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The full items list is captured, so each tap scans it for children
							// of the tapped catalog.
							final Integer catalogid = (Integer) cataTemplist.get(position)
									.get("catalogsid");
							childCataTemplist = new ArrayList<Map<String, Object>>();
							ListView childListView = (ListView) m_AllCatalogListLayout
									.findViewById(R.id.childlist);
							for (int i = 0; i < items.size(); i++) {
								if (items.get(i).get("parentid") != null
										&& items.get(i).get("parentid")
												.equals(catalogid)) {
									// Rows with parentid 0 are top-level, so a tapped catalog
									// whose id is 0 does not list the other top-level catalogs as
									// its children.
									if ((Integer) items.get(i).get("parentid") != 0) {
										childCataTemplist.add(items.get(i));
									}
								}
							}
							final String catalogsname = (String) cataTemplist
									.get(position).get("name");
							// 检查是否有子分类
							if (childCataTemplist.size() == 0) {
								m_AllCatalogListTextView.setText(catalogsname);
								m_catalogid = catalogid;
								searchParams = "&keyword=" + Keyword + "&sortid=" + sortid
										+ "&catalogid=" + m_catalogid
										+ "&areaid=" + areaid;
								m_AllCatalogListLayoutWindow.dismiss();
								loadData(Couponlisturl
										+ searchParams
										+ "&cityid="
										+ CommonTools.getCurrentCityId());

							} else {
								// A synthetic first row carries the parent's own id, so choosing
								// it filters by the whole parent catalog. sort and totalrecord are
								// copied from the parent row for the child adapter.
								Map<String, Object> itemMap = new HashMap<String, Object>();
								itemMap.put("catalogsid", catalogid);
								itemMap.put("name", "全部");
								itemMap.put("sort", (Integer) cataTemplist.get(
										position).get("sort"));
								itemMap.put("parentid", 0);

								itemMap.put("totalrecord",
										(Integer) cataTemplist.get(position).get(
												"totalrecord"));
								childCataTemplist.add(0, itemMap);

								childCataAdapter = cataDao.setChildAdapterCoupon(
										CouponListActivity.this, childCataTemplist);
								childListView.setVisibility(View.VISIBLE);
								childListView.setAdapter(childCataAdapter);
								childListView
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											public void onItemClick(
													AdapterView<?> parent,
													View view, int childPosition, long id) {
												Integer catalogid = (Integer) childCataTemplist
														.get(childPosition).get(
																"catalogsid");
												// Row 0 is the synthetic parent row, so the header
												// shows the parent's name rather than the row's
												// fixed label.
												if (childPosition != 0) {
													m_AllCatalogListTextView
															.setText(childCataTemplist
																	.get(childPosition)
																	.get("name")
																	.toString());
												} else {
													m_AllCatalogListTextView
															.setText(catalogsname);
												}
												m_catalogid = catalogid;
												searchParams = "&keyword=" + Keyword + "&sortid="
														+ sortid + "&catalogid="
														+ catalogid
														+ "&areaid=" + areaid;
												loadData(Couponlisturl
														+ searchParams
														+ "&cityid="
														+ CommonTools
																.getCurrentCityId());
												m_AllCatalogListLayoutWindow
														.dismiss();
											}
										});
							}
						}
					});
		}

	}

	/**
	 * Fetches the first-level areas and, with parent -1, the full sub-area list. The full list is
	 * used only to check whether a tapped area has children.
	 */
	public void AreaListDialog() {
		m_AreaListWindow.showAsDropDown(filterBar, 0, 0);
		final AreaListDAO areaDao = new AreaListDAO();
		final Info AreaInfo = areaDao.getAreaList(ArealistUrl + "&cityid="
				+ CommonTools.getCurrentCityId());
		final Info SubAreaInfo = areaDao.getSubAreaList(ArealistUrl
				+ "&cityid=" + CommonTools.getCurrentCityId(), -1);
		// Both area lists are fetched again on every open. The sub-area list is kept whole so that
		// every tap on a first-level row can be checked against it. A failed fetch leaves the
		// popup's list as it is.
		if (AreaInfo == null) {
			return;
		}
		areaTemplist = AreaInfo.getItems();
		areaAdapter = areaDao.setAdapter(CouponListActivity.this, areaTemplist);
		arealist.setAdapter(areaAdapter);
		arealist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Integer areaid = (Integer) AreaInfo.getItems().get(position)
						.get("areaid");
				String areaname = (String) AreaInfo.getItems().get(position)
						.get("name");
				// Example: tapping an area with areaid 5 opens the second-level list if any
				// sub-area has parent_id 5; otherwise area 5 is applied directly and the popup
				// closes.
				for (Map<String, Object> map : SubAreaInfo.getItems()) {
					Integer parentId = (Integer) map.get("parent_id");
					if (parentId == null ? areaid == null : parentId.equals(areaid)) {
						showSubAreaList(areaname, areaid);
						return;
					}
				}
				m_AreaListTextView.setText(areaname);
				// The qualifier sets the field, because the local areaid above shadows it.
				CouponListActivity.this.areaid = areaid;
				searchParams = "&keyword=" + Keyword + "&sortid=" + sortid + "&catalogid="
						+ m_catalogid + "&areaid=" + areaid;
				loadData(Couponlisturl + searchParams + "&cityid="
						+ CommonTools.getCurrentCityId());
				m_AreaListWindow.dismiss();

			}
		});
	}

	/**
	 * Fetches only the children of nParentID and puts a synthetic first row holding the parent's
	 * id, so choosing it filters by the whole parent area. The popup stays open until a sub-area
	 * row is tapped.
	 */
	private void showSubAreaList(final String strParentAreaName, final Integer nParentID) {

		final AreaListDAO areaDao = new AreaListDAO();
		final Info SubAreaInfo = areaDao.getSubAreaList(ArealistUrl + "&cityid="
				+ CommonTools.getCurrentCityId(), nParentID);
		HashMap<String, Object> allRow = new HashMap<String, Object>();
		allRow.put("areaid", nParentID);
		allRow.put("name", "全部");
		SubAreaInfo.getItems().add(0, allRow);
		subAreaTemplist = SubAreaInfo.getItems();
		subAreaAdapter = areaDao.setSubAdapter(CouponListActivity.this,
				subAreaTemplist);
		subArealist.setAdapter(subAreaAdapter);
		subArealist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Integer areaid = (Integer) SubAreaInfo.getItems().get(position)
						.get("areaid");
				String areaname = (String) SubAreaInfo.getItems().get(position)
						.get("name");
				if (areaid == nParentID) {
					m_AreaListTextView.setText(strParentAreaName);
				} else {
					m_AreaListTextView.setText(areaname);
				}
				// Either the chosen child's id or the parent's id from the synthetic row becomes
				// the area filter.
				CouponListActivity.this.areaid = areaid;
				searchParams = "&keyword=" + Keyword + "&sortid=" + sortid + "&catalogid="
						+ m_catalogid + "&areaid=" + areaid;
				loadData(Couponlisturl + searchParams + "&cityid="
						+ CommonTools.getCurrentCityId());
				m_AreaListWindow.dismiss();

			}
		});
	}

	/**
	 * The three sort options, with ids 0, 1 and 2, are rebuilt on every open; the id becomes
	 * sortid in the query. If the DAO returns no adapter, the popup opens without a list.
	 */
	public void SortListDialog() {
		m_SortListLayoutWindow.showAsDropDown(filterBar, 0, 0);
		final List<Map<String, Object>> listMapSortType = new ArrayList<Map<String, Object>>();
		Map<String, Object> mapSortType = new HashMap<String, Object>();
		mapSortType.put("id", 0);
		mapSortType.put("name", "默认排序");
		listMapSortType.add(mapSortType);
		mapSortType = new HashMap<String, Object>();
		mapSortType.put("id", 1);
		mapSortType.put("name", "人气排序");
		listMapSortType.add(mapSortType);
		mapSortType = new HashMap<String, Object>();
		mapSortType.put("id", 2);
		mapSortType.put("name", "离我最近");
		listMapSortType.add(mapSortType);

		SortTypeListDAO sortTypeListDAO = new SortTypeListDAO();
		SimpleAdapter sortAdapter = sortTypeListDAO.setAdapter(
				CouponListActivity.this, listMapSortType);
		if (sortAdapter != null) {

			ListView sortlist = (ListView) m_SortListLayout
					.findViewById(R.id.sortlist);
			sortlist.setAdapter(sortAdapter);
			sortlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Integer sortid = (Integer) listMapSortType.get(position).get(
							"id");
					String sortname = (String) listMapSortType.get(position).get(
							"name");
					((TextView) findViewById(R.id.defaultorder))
							.setText(sortname);
					// Sets the field, because the local sortid shadows it.
					CouponListActivity.this.sortid = sortid;
					searchParams = "&keyword=" + Keyword + "&sortid=" + sortid + "&catalogid="
							+ m_catalogid + "&areaid=" + areaid;
					loadData(Couponlisturl + searchParams + "&cityid="
							+ CommonTools.getCurrentCityId());
					m_SortListLayoutWindow.dismiss();
				}
			});
		}
	}

	public void onClick(View v) {
		// Checked once per click; a value of 0 blocks navigation and popups with a toast. The
		// no-network retry and back are not blocked.
		int flag = CommonTools.isNetworkAvailable(CouponListActivity.this);
		Log.v("network", String.valueOf(flag));
		switch (v.getId()) {
		case R.id.search_main:
			if (flag == 0) {
				Toast.makeText(CouponListActivity.this, "您的网络连接出错，请确认网络已打开",
						Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(CouponListActivity.this,
						SearchCouponActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.back:
			CouponListActivity.this.finish();
			break;
		case R.id.map:
			if (flag == 0) {
				Toast.makeText(CouponListActivity.this, "您的网络连接出错，请确认网络已打开",
						Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(CouponListActivity.this,
						TuangouMapActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.allcategory:

			if (flag == 0) {
				Toast.makeText(CouponListActivity.this, "您的网络连接出错，请确认网络已打开",
						Toast.LENGTH_LONG).show();
			} else {
				CatalogsListDialog();
			}
			break;
		case R.id.allcity:
			if (flag == 0) {
				Toast.makeText(CouponListActivity.this, "您的网络连接出错，请确认网络已打开",
						Toast.LENGTH_LONG).show();
			} else {
				AreaListDialog();
			}
			break;
		case R.id.defaultorder:
			if (flag == 0) {
				Toast.makeText(CouponListActivity.this, "您的网络连接出错，请确认网络已打开",
						Toast.LENGTH_LONG).show();
			} else {
				SortListDialog();
			}
			break;
		case R.id.list_no_network_coupon:
			// loadData switches straight to the loading view and retries with the current filters.
			setNoNetwork();
			loadData(Couponlisturl + searchParams + "&cityid="
					+ CommonTools.getCurrentCityId());
			break;
		case R.id.search_coupon:
			if (flag == 0) {
				Toast.makeText(CouponListActivity.this, "您的网络连接出错，请确认网络已打开",
						Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(CouponListActivity.this,
						SearchCouponActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each of the four state setters makes exactly one of the loading, no-network, list and empty
	 * views visible and hides the other three.
	 */
	public void setLoading() {
		networkView.setVisibility(View.INVISIBLE);
		mPullRefreshListView.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.INVISIBLE);
		list_loading_textView.setVisibility(View.VISIBLE);
	}

	public void setNoNetwork() {
		list_loading_textView.setVisibility(View.INVISIBLE);
		mPullRefreshListView.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.INVISIBLE);
		networkView.setVisibility(View.VISIBLE);
	}

	public void setlist() {
		list_loading_textView.setVisibility(View.INVISIBLE);
		networkView.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.INVISIBLE);
		mPullRefreshListView.setVisibility(View.VISIBLE);
	}

	public void setEmptyList() {
		list_loading_textView.setVisibility(View.INVISIBLE);
		networkView.setVisibility(View.INVISIBLE);
		mPullRefreshListView.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.VISIBLE);
	}

	protected void onPause() {
		super.onPause();
		Log.v(TAG, "onPause");
		// Paired with the MobclickAgent.onResume call in onResume for analytics session tracking.
		MobclickAgent.onPause(this);
	}

	/**
	 * Empty PullDownView callbacks; refreshing goes through the listener set on
	 * mPullRefreshListView in onCreate.
	 */
	public void onRefresh() {

	}

	public void onMore() {

	}

	protected void onStop() {
		super.onStop();
		Log.v(TAG, "onStop");
	}

	protected void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "onDestroy");
	}

	protected void onResume() {
		super.onResume();
		Log.v(TAG, "onPause");
		// On a city change, every header label and filter id goes back to its default and the list
		// reloads for the new city. The cached popup rows are cleared so rows from the old city
		// are not shown before the next fetch.
		if (city_id != CommonTools.getCurrentCityId()) {
			m_AllCatalogListTextView.setText("全部分类");
			m_AreaListTextView.setText("全城");
			m_SortListTextView.setText("默认排序");
			city_id = CommonTools.getCurrentCityId();
			sortid = 0;
			m_catalogid = 0;
			areaid = 0;
			searchParams = "&keyword=" + Keyword + "&sortid=" + sortid + "&catalogid="
					+ m_catalogid + "&areaid=" + areaid;
			// Uses city_id, just updated, so the reload matches the city that was compared.
			loadData(Couponlisturl + searchParams + "&cityid=" + city_id);

			if (cataAdapter != null && cataTemplist != null) {
				cataTemplist.clear();
				cataAdapter.notifyDataSetChanged();
			}

			if (childCataAdapter != null && childCataTemplist != null) {
				childCataTemplist.clear();
				childCataAdapter.notifyDataSetChanged();
			}
			if (areaAdapter != null && areaTemplist != null) {
				areaTemplist.clear();
				areaAdapter.notifyDataSetChanged();
			}
			if (subAreaAdapter != null && subAreaTemplist != null) {
				subAreaTemplist.clear();
				subAreaAdapter.notifyDataSetChanged();
			}
		}
		MobclickAgent.onResume(this);
	}

	/**
	 * Runs for both pull directions. A reload posts through mUIHandler like loadData, while a next
	 * page is returned and appended in onPostExecute.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Info> {

		@Override
		protected Info doInBackground(Void... params) {

			// mode 1 reloads the first page, mode 2 appends the next page
			if (mPullRefreshListView.currentMode == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
				String url = Couponlisturl + searchParams + "&cityid="
						+ CommonTools.getCurrentCityId();
				Info info = shopListDAO.getShopList(url + CommonTools.getPointParams());
				if (info != null) {
					TotalPage = info.getTotalpage();
					TotalRecords = info.getTotalRecords();
					mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA, info).sendToTarget();
				}
			} else if (mPullRefreshListView.currentMode == PullToRefreshBase.MODE_PULL_UP_TO_REFRESH) {
				Info info = new Info();
				// Pages hold 15 rows and are numbered from 1. Example: 15 rows shown out of 40
				// gives page 15/15+1 = 2; after it succeeds CurrentRecords is 30, and the next
				// pull asks for page 3.
				if (CurrentRecords < TotalRecords) {
					int page = CurrentRecords / 15 + 1;
					String url = Couponlisturl + searchParams + "&page=" + page
							+ "&cityid=" + CommonTools.getCurrentCityId();

					Info addInfo = shopListDAO.getShopList(url + CommonTools.getPointParams());

					if (addInfo != null && addInfo.getItems() != null) {
						// The counter grows by a full page whatever number of rows came back.
						CurrentRecords += 15;
						return addInfo;
					}
				}
			}
			// A reload goes through mUIHandler; only a next page is handed to onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(Info result) {
			// Appends a next page on the UI thread; the adapter exists once a load has succeeded.
			if (result != null) {
				mListItems.addAll(result.getItems());
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			// Called after every task, including reloads and pulls with no further page, so the
			// pull indicator always resets.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
