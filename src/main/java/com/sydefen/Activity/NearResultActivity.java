/*
 * Shows a list of teams near the user for one catalog, fetched from a GPS team-list web service,
 * with dialogs to change the sort order, distance and catalog. onCreate reads the catalog from the
 * launching intent, takes latitude,longitude from a location kept in Session (or a default point)
 * and calls loadData, which fetches on a worker thread and posts the result to mUIHandler. The
 * handler stores the result in info, binds a TeamAdapter and switches among four views so that
 * only one is visible: loading text, no-network view, list or empty view. Each dialog choice
 * updates sortid, distance or catalogid, rebuilds searchParams and calls loadData again, while
 * pull-down refresh reruns the same query and pull-up appends the next 15-item page through
 * GetDataTask. Tapping a row opens TeamInfoActivity with that team's id.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.sydefen.Adapter.TeamAdapter;
import com.sydefen.DAO.CatalogsListDAO;
import com.sydefen.DAO.SortTypeListDAO;
import com.sydefen.DAO.TeamListDAO;
import com.sydefen.Model.Info;
import com.sydefen.R;
import com.sydefen.View.PullToRefreshBase;
import com.sydefen.View.PullToRefreshListView;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.sydefen.commonTools.Session;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class NearResultActivity extends Activity implements OnClickListener, OnItemClickListener {
	
	/**
	 * Message codes for mUIHandler, which acts on WHAT_DID_LOAD_DATA and WHAT_DID_ERROR.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private static final int WHAT_DID_ERROR = 3;

	static final int MENU_MANUAL_REFRESH = 0;
	static final int MENU_DISABLE_SCROLL = 1;
	private PullToRefreshListView mPullRefreshListView;
	private TeamAdapter mAdapter;
	private ListView actualListView;
	/**
	 * Item list of the current info, the same list object given to mAdapter; GetDataTask appends
	 * further pages to it.
	 */
	private List<Map<String, Object>> mListItems;

	private View emptyView;
	private View networkView;
	private View list_loading_textView;
	/**
	 * Total record count from the last successful load; pull-up paging fetches nothing once the
	 * shown items reach it.
	 */
	private int TotalRecords;
	private RadioGroup mainTab;
	private int TotalPage;
	private int CurrentRecords;
	String searchParams;
	AlertDialog listDialog;
	AlertDialog.Builder builder;
	String keyword;
	private ListView teamlist;
	/**
	 * Query state sent with each team-list request; the dialogs replace sortid, catalogid and
	 * distance, and distance 0 is what the 全城 choice sends.
	 */
	int sortid = 5;
	int catalogid = 0;
	int city = 1;
	int areaid = 0;
	/**
	 * Latitude,longitude pair used as the search point when the session holds no location.
	 */
	String point = "38.253672,109.785099";
	float distance = 0;

	/**
	 * Base team-list URL; searchParams is appended to it for every request.
	 */
	String GPSTeamListURL = "http://api.example/Team/GPSTeamList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
	TeamListDAO teamListDAO = new TeamListDAO();

	/**
	 * Most recent team list; row clicks read it, and pull-up paging reads it to count the items
	 * shown.
	 */
	Info info = new Info();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_list_layout);
		// Installs a process-wide handler for uncaught exceptions, labelled with the app version;
		// a failure here is only printed.
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
					"app当前版本 " + GlobalPara.getVersionName(NearResultActivity.this)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		MyApplication.getInstance().addActivity(this);
		TextView back = (TextView) findViewById(R.id.near_back);
		back.setOnClickListener(this);
		TextView defaultorder = (TextView) findViewById(R.id.defaultorder);
		defaultorder.setOnClickListener(this);
		TextView alldistance = (TextView) findViewById(R.id.alldistance);
		alldistance.setOnClickListener(this);
		TextView allcategory = (TextView) findViewById(R.id.allcategory);
		allcategory.setOnClickListener(this);
		emptyView = findViewById(R.id.list_empty);
		networkView = findViewById(R.id.list_no_network);
		networkView.setOnClickListener(this);
		list_loading_textView = findViewById(R.id.list_loading_text);
		// 设置下拉Listview
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.teamlist);
		// 设置刷新的监听器
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						new GetDataTask().execute();
					}
				});
		// 获取回到顶部的类
		ImageView mTopImageView = (ImageView) findViewById(R.id.lv_backtotop);
		// 然后将回到顶部的类对象传递给它
		mPullRefreshListView.setBackToTopView(mTopImageView);
		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(this);

		// 获得传入的参数
		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry extras holding catalogid and catalogsname, which set the
		// tab text and the title.
		catalogid = bundle.getInt("catalogid");
		String catalogsname = bundle.getString("catalogsname");
		// 设置tab的显示对应的catalogid的名字
		allcategory.setText(catalogsname);
		// 设置title头部的名字
		TextView near_head = (TextView) findViewById(R.id.near_title);
		near_head.setText(catalogsname);
		// 得到当前定位的对象
		BDLocation location = (BDLocation) Session.getSession().get(
				"Mlocation");
		// Session key Mlocation holds a BDLocation; when it is absent the default point stays.
		if (location != null) {
			point = location.getLatitude() + "," + location.getLongitude();
		}
		Log.v("point", point);
		// The first query sends the initial sortid 5 and a literal distance=0; later queries
		// append the float field, so they send values such as distance=3.0.
		searchParams = "&sortid=" + sortid + "&catalogid=" + catalogid
				+ "&distance=0&point=" + point;
		loadData(GPSTeamListURL + searchParams);
	}

	/**
	 * Shows the loading state, closes any open dialog, then fetches path on a new thread; the
	 * result is posted to mUIHandler so views change only on the UI thread. A null result from
	 * getTeamList becomes WHAT_DID_ERROR, which shows the no-network view.
	 */
	private void loadData(final String path) {
		setLoading();
		if (listDialog != null) {
			listDialog.cancel();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = null;
				// The info field is assigned here on the worker thread, before the message is
				// posted.
				info = teamListDAO.getTeamList(path);
				if (info != null) {
					TotalPage = info.getTotalpage();
					TotalRecords = info.getTotalRecords();
					msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
					msg.obj = info;
				} else {
					msg = mUIHandler.obtainMessage(WHAT_DID_ERROR);
					msg.obj = info;
				}
				msg.sendToTarget();
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.near_back:
			this.finish();
			break;
		case R.id.allcategory:
			CatalogsListDialog();
			break;
		case R.id.defaultorder:
			SortListDialog();
			break;
		case R.id.alldistance:
			DistanceListDialog();
			break;
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Opens the sort-order dialog anchored top-right; sort types are fetched on the calling thread
	 * before the list is filled, and a null result leaves the list without an adapter.
	 */
	public void SortListDialog() {
		builder = new AlertDialog.Builder(this);
		View layout = getLayoutInflater().inflate(R.layout.sorttype_list,
				(ViewGroup) findViewById(R.id.sortlist_layout));
		listDialog = builder.create();
		listDialog.setView(layout, 0, 0, 0, 0);
		listDialog.setCanceledOnTouchOutside(true);
		listDialog.show();
		initDialog(true);
		// 获取dialog上的listview组件
		ListView sortlist = (ListView) layout.findViewById(R.id.sortlist);
		// 获取sortlist
		SortTypeListDAO sortTypeListDAO = new SortTypeListDAO();
		String url = "http://api.example/Team/SortTypeList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
		// 最后的结论info包含一个list和totalpage是int的变量
		final Info sortTypeInfo = sortTypeListDAO.getSortTypeList(url);
		if (sortTypeInfo != null) {
			SimpleAdapter sortAdapter = sortTypeListDAO.setAdapter(this,
					sortTypeInfo.getItems());
			sortlist.setAdapter(sortAdapter);
		}
		// 给listview设置监听器（点击事件）
		sortlist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				mPullRefreshListView.setVisibility(View.INVISIBLE);
				list_loading_textView.setVisibility(View.VISIBLE);
				// Each sort item map holds an Integer under id and its label under name; the
				// choice replaces sortid and keeps the current catalog, distance and point.
				Integer sortid = (Integer) sortTypeInfo.getItems()
						.get(position).get("id");
				String sortname = (String) sortTypeInfo.getItems().get(position)
						.get("name");
				TextView order = (TextView) findViewById(R.id.defaultorder);
				order.setText(sortname);
				NearResultActivity.this.sortid = sortid;

				searchParams = "&sortid=" + sortid + "&catalogid=" + catalogid
						+ "&distance=" + distance + "&point=" + point;
				loadData(GPSTeamListURL + searchParams);
			}
		});
	}

	/**
	 * Opens the distance dialog anchored top-left with five fixed labels.
	 */
	public void DistanceListDialog() {

		builder = new AlertDialog.Builder(this);
		View layout = getLayoutInflater().inflate(R.layout.area_list,
				(ViewGroup) findViewById(R.id.arealist_layout));
		listDialog = builder.create();
		listDialog.setView(layout, 0, 0, 0, 0);
		listDialog.setCanceledOnTouchOutside(true);
		listDialog.show();
		initDialog(false);
		// 获取dialog上的listview组件
		ListView distancelist = (ListView) layout.findViewById(R.id.arealist);
		// 获取distancelist
		final String[] distanceArray = { "1千米", "3千米", "5千米", "10千米", "全城" };
		ArrayAdapter<String> mdisAdapter = new ArrayAdapter<String>(this,
				R.layout.distance_item, distanceArray);
		distancelist.setAdapter(mdisAdapter);
		// 给listview设置监听器（点击事件）
		distancelist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				mPullRefreshListView.setVisibility(View.INVISIBLE);
				list_loading_textView.setVisibility(View.VISIBLE);
				String distanceString = distanceArray[position];
				// 触发数据加载
				TextView distanceTextView = (TextView) findViewById(R.id.alldistance);
				distanceTextView.setText(distanceString);
				// Maps the chosen label to kilometres: 1千米 gives 1, 3千米 3, 5千米 5, 10千米 10, and 全城
				// gives 0.
				if (distanceString.equals("1千米")) {
					distance = 1;
				} else if (distanceString.equals("3千米")) {
					distance = 3;
				} else if (distanceString.equals("5千米")) {
					distance = 5;
				} else if (distanceString.equals("10千米")) {
					distance = 10;
				} else if (distanceString.equals("全城")) {
					distance = 0;
				}
				// 重写搜索参数
				searchParams = "&sortid=" + sortid + "&catalogid=" + catalogid
						+ "&distance=" + distance + "&point=" + point;
				loadData(GPSTeamListURL + searchParams);
			}
		});
	}

	/**
	 * Catalog dialog; initDialog runs after the gravity, offsets and 200x400 size are set, and
	 * writes the same LayoutParams object, so its values replace them.
	 */
	public void CatalogsListDialog() {
		builder = new AlertDialog.Builder(this);
		View layout = getLayoutInflater().inflate(R.layout.catalogs_list,
				(ViewGroup) findViewById(R.id.catalogslist_layout));
		listDialog = builder.create();
		listDialog.setView(layout, 0, 0, 0, 0);
		listDialog.setCanceledOnTouchOutside(true);
		listDialog.show();
		Window w = listDialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.x = 0;
		lp.y = -40;
		w.setAttributes(lp);
		listDialog.getWindow().setLayout(200, 400);
		initDialog(false);
		// 获取dialog上的listview组件
		ListView catalogsListView = (ListView) layout
				.findViewById(R.id.CatalogsList);
		// 获取catalogslist
		CatalogsListDAO cataDao = new CatalogsListDAO();
		String url = "http://api.example/Team/CatalogsList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
		// 最后的结论info包含一个list和totalpage是int的变量
		final Info CatalogsInfo = cataDao.getCatalogsList(url);
		// Any exception while binding the catalog list is caught and ignored, and the dialog stays
		// open.
		try {
			if (CatalogsInfo != null) {
				SimpleAdapter sortAdapter = cataDao.setAdapter(this,
						CatalogsInfo.getItems());
				catalogsListView.setAdapter(sortAdapter);
			}
			// 给listview设置监听器（点击事件）
			catalogsListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					mPullRefreshListView.setVisibility(View.INVISIBLE);
					list_loading_textView.setVisibility(View.VISIBLE);
					// The chosen item's catalogsid replaces the activity's catalogid, and both the
					// tab and the title show its name.
					Integer catalogid = (Integer) CatalogsInfo
							.getItems().get(position).get("catalogsid");
					String catalogsname = (String) CatalogsInfo.getItems()
							.get(position).get("name");
					// 触发数据加载
					TextView allcategory = (TextView) findViewById(R.id.allcategory);
					allcategory.setText(catalogsname);
					TextView near_head = (TextView) findViewById(R.id.near_title);
					near_head.setText(catalogsname);
					NearResultActivity.this.catalogid = catalogid;
					// 重写搜索参数
					searchParams = "&sortid=" + sortid + "&catalogid="
							+ catalogid + "&distance=" + distance + "&point="
							+ point;
					loadData(GPSTeamListURL + searchParams);
				}
			});
		} catch (Exception e) {
		}

	}

	/**
	 * The row position indexes info's items directly; the item's id value is parsed to an Integer
	 * and passed as the string extra teamid to TeamInfoActivity.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Integer teamid = Integer.parseInt(info.getItems().get(position).get("id")
				.toString());
		Intent intent = new Intent(this, TeamInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("teamid", teamid.toString());
		intent.putExtras(bundle);
		startActivity(intent);

	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so its messages are
	 * handled on the UI thread.
	 */
	private Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				if (msg.obj != null) {
					// Each successful load replaces info and binds a fresh TeamAdapter; mListItems
					// keeps the new item list so pull-up pages are appended to it.
					info = (Info) msg.obj;
					mListItems = info.getItems();
					mAdapter = new TeamAdapter(NearResultActivity.this,
							info.getItems(), false);
					actualListView.setAdapter(mAdapter);
					// An empty item list shows emptyView instead of the list.
					if (mListItems.size() != 0) {
						setlist();
					} else {
						setEmptyList();
					}
					// 重写设置的列
					mAdapter.notifyDataSetChanged();
				}
				break;
			case WHAT_DID_ERROR:
				setNoNetwork();
				break;
			}
		}

	};

	/**
	 * Sizes and places listDialog relative to the screen: true anchors it top-right (sort), false
	 * top-left. Example on a 480x800 display: y offset 400, height 760, width 240. listDialog must
	 * already be created before this call.
	 */
	public void initDialog(boolean flag) {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		Window w = listDialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// 置窗体相对于中心点的偏移值
		lp.x = 0;
		lp.y = (int) (d.getHeight() * 0.5);
		// 内容高度（高度的95%）
		lp.height = (int) (d.getHeight() * 0.95);
		// 内容宽度（宽度的50%）
		lp.width = (int) (d.getWidth() * 0.5);
		if (flag) {
			lp.gravity = Gravity.TOP | Gravity.RIGHT;
		} else {
			lp.gravity = Gravity.TOP | Gravity.LEFT;
		}
		w.setAttributes(lp);
	}

	/**
	 * Each of the four state methods makes exactly one of the loading text, network view, list and
	 * empty view visible.
	 */
	public void setLoading() {
		list_loading_textView.setVisibility(View.VISIBLE);
		networkView.setVisibility(View.INVISIBLE);
		mPullRefreshListView.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.INVISIBLE);
	}

	public void setNoNetwork() {
		list_loading_textView.setVisibility(View.INVISIBLE);
		networkView.setVisibility(View.VISIBLE);
		mPullRefreshListView.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.INVISIBLE);
	}

	public void setlist() {
		list_loading_textView.setVisibility(View.INVISIBLE);
		networkView.setVisibility(View.INVISIBLE);
		mPullRefreshListView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.INVISIBLE);
	}

	public void setEmptyList() {
		list_loading_textView.setVisibility(View.INVISIBLE);
		networkView.setVisibility(View.INVISIBLE);
		mPullRefreshListView.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs on pull gestures. Pull-down refetches the current query, hands a new list to mUIHandler
	 * and returns null; pull-up fetches the next page and returns it so onPostExecute can append
	 * it.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Info> {
		
		@Override
		protected Info doInBackground(Void... params) {
			
			//刷新
			if (mPullRefreshListView.currentMode == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
				// A failed reload keeps the shown info; a new one is taken over in mUIHandler.
				Info info = teamListDAO.getTeamList(GPSTeamListURL+ searchParams);
				if (info != null) {
					TotalPage = info.getTotalpage();
					TotalRecords = info.getTotalRecords();
					mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA, info).sendToTarget();
				}
			}else if(mPullRefreshListView.currentMode == PullToRefreshBase.MODE_PULL_UP_TO_REFRESH){
				// Pull-up reads the info field, so it depends on an earlier load having set it.
				List<Map<String, Object>> items=info.getItems();
				Info addInfo = new Info();
				CurrentRecords = items.size();
				if (CurrentRecords < TotalRecords) {
					// 每页15条，计算下一页页码
					int page = CurrentRecords / 15+1;
					String url = GPSTeamListURL +searchParams+"&page="+page;
					addInfo = teamListDAO.getTeamList(url);
					CurrentRecords += 15;
					// The next page is added to the list in onPostExecute, on the UI thread.
					return addInfo;
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Info info) {
			// A null result (refresh, all records shown or a failed page) appends nothing but
			// still ends the refresh animation.
			if (info != null) {
				mListItems.addAll(info.getItems());
			}
			// Call onRefreshComplete when the list has been refreshed.
			mAdapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(info);
		}
	}
	
	/**
	 * Pause and resume are reported to the MobclickAgent analytics agent.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
