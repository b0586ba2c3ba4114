/*
 * Shows a pull-to-refresh list of point exchange records and opens a record's detail screen when
 * it is tapped. onCreate installs a crash handler, registers the activity and calls initView,
 * which wires the views and starts the first loadData. loadData fetches on a worker thread and
 * posts the result to mUIHandler, which builds the adapter and shows exactly one of four
 * overlapping views: loading, no network, list or empty. Pulling the list runs GetDataTask:
 * pulling down reloads the first page through the same handler message, and pulling up fetches the
 * next page and appends it on the main thread. The worker threads write info, TotalPage and
 * TotalRecords, and the task later reads them.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;

import com.sydefen.DAO.TeamListDAO;
import com.sydefen.Model.Info;
import com.sydefen.Model.LastVersion;
import com.sydefen.R;
import com.sydefen.View.PullDownView;
import com.sydefen.View.PullToRefreshBase;
import com.sydefen.View.PullToRefreshListView;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 *积分兑换记录
 * 
 */
public class MyOrderPointRewardsActivity extends Activity implements PullDownView.OnPullDownListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "MyOrderPointRewardsActivity";
	private static final int MENU_MANUAL_REFRESH = 0;
	private static final int MENU_DISABLE_SCROLL = 1;
	private static String MT_ACTION = "android.intent.action.START_ALARM";
	private static String MT_SERVER = "android.intent.action.START_SREVER";

	/**
	 * Message codes for mUIHandler; in this class only WHAT_DID_LOAD_DATA and WHAT_DID_ERROR are
	 * sent or handled.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private static final int WHAT_DID_ERROR = 3;
	/**
	 * Backing list of the current adapter; a next page is appended into this same list, so it
	 * shows after notifyDataSetChanged, and each full load replaces it.
	 */
	private List<Map<String, Object>> mListItems;
	private PullToRefreshListView mPullRefreshListView;
	private SimpleAdapter mAdapter;
	private ListView actualListView;
	private ListView teamlist;
	// 最新版本号信息
	private LastVersion lastVersion;
	private ProgressDialog progressDialog;
	private AlertDialog.Builder builder;
	private AlertDialog listchildDialog;
	private String point = null;
	// 初始化参数
	private int sortid = 0;
	private int areaid = 0;
	private int catalogid = 0;
	/**
	 * Built once when the instance is created from the three ints above, all 0, so it reads
	 * "&sortid=0&catalogid=0&areaid=0"; assigning those ints later does not change it.
	 */
	private String searchParams = "&sortid=" + sortid + "&catalogid=" + catalogid + "&areaid=" + areaid;
	private String pointListUrl = "http://api.service.example/point/PointList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
	private RadioGroup mainTab;
	private TeamListDAO teamListDAO = new TeamListDAO();
	private Info info = new Info();
	/**
	 * Set by every successful full load; pulling up compares the loaded row count with
	 * TotalRecords to decide whether another page exists.
	 */
	private int TotalPage = 0;
	private int TotalRecords = 0;
	private int CurrentRecords = 0;
	private View no_networkView;
	private View list_loading_textView;
	private View list_no_point_rewards;
	private LocationManager lm;
	private LocationListener locationlistener;
	private int offset;
	private static final String CACHDIR = "UserAccount";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// A failure here is only printed, so the screen still opens without the crash handler.
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("koukoutuan当前版本 "
					+ GlobalPara.getVersionName(this)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.useraccount_list_mypointrewardslistview);
		MyApplication.getInstance().addActivity(this);
		// 加载初始化页面
		initView();
	}

	private void initView() {
		no_networkView = findViewById(R.id.list_no_network);
		no_networkView.setOnClickListener(this);
		list_no_point_rewards = findViewById(R.id.list_no_point_rewards);
		list_loading_textView = findViewById(R.id.list_loading_text);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.my_point_rewards_list);
		// The same listener fires for both pull directions; GetDataTask reads currentMode to tell
		// them apart.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefresh() {
				// Do work to refresh the list here.
				new GetDataTask().execute();
			}
		});
		ImageView mTopImageView = (ImageView) findViewById(R.id.lv_backtotop);
		mPullRefreshListView.setBackToTopView(mTopImageView);
		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(this);
		// First load; the loading view stays up until mUIHandler switches to the list, empty or
		// no-network view.
		loadData(pointListUrl + searchParams);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_MANUAL_REFRESH, 0, "Manual Refresh");
		// The title depends on the current flag, and onPrepareOptionsMenu sets it again each time
		// the menu opens because the second item can toggle it.
		menu.add(Menu.NONE, MENU_DISABLE_SCROLL, 1,
				mPullRefreshListView.isDisableScrollingWhileRefreshing() ? "Enable Scrolling while Refreshing"
						: "Disable Scrolling while Refreshing");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem disableItem = menu.findItem(MENU_DISABLE_SCROLL);
		disableItem.setTitle(mPullRefreshListView.isDisableScrollingWhileRefreshing() ? "Enable Scrolling while Refreshing"
				: "Disable Scrolling while Refreshing");
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_MANUAL_REFRESH:
			new GetDataTask().execute();
			mPullRefreshListView.setRefreshing(false);
			break;
		case MENU_DISABLE_SCROLL:
			mPullRefreshListView.setDisableScrollingWhileRefreshing(!mPullRefreshListView
					.isDisableScrollingWhileRefreshing());
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * 获取数据
	 * 
	 * @param path 请求地址
	 */
	private void loadData(final String path) {
		// Runs on the main thread before the worker starts, so the loading view is already showing
		// when the result arrives.
		setLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A blocking call on the worker thread that overwrites the shared info field;
				// TotalPage and TotalRecords are stored before the message is sent, so they are
				// set by the time the handler runs.
				info = teamListDAO.getTeamList(path);
				// data == null 表示网络问题,通过Handler发送消息通知用户
				Message msg = null;
				if (info != null) {
					TotalPage = info.getTotalpage();
					TotalRecords = info.getTotalRecords();
					msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
				} else {
					msg = mUIHandler.obtainMessage(WHAT_DID_ERROR);
				}
				// On error obj is null, and the handler only switches to the no-network view.
				msg.obj = info;
				msg.sendToTarget();
			}
		}).start();

	}

	/**
	 * Shows the loaded list or the no-network view.
	 */
	private Handler mUIHandler = new Handler() {
		// Runs on the main thread, because the Handler is created during field initialisation, on
		// the thread that builds the activity.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				if (msg.obj != null) {
					info = (Info) msg.obj;
					mListItems = info.getItems();
					// Each load makes a new adapter over the fresh first-page list, so pages
					// appended earlier are dropped.
					mAdapter = teamListDAO.setAdapterPoint(MyOrderPointRewardsActivity.this, mListItems);
					actualListView.setAdapter(mAdapter);
					// A load that returns zero rows shows the empty view instead of the list.
					if (mListItems.size() != 0) {
						setlist();
					} else {
						setEmptyList();
					}
					mAdapter.notifyDataSetChanged();
				}
				break;

			case WHAT_DID_ERROR:
				setNoNetwork();
				break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.list_no_network:
			loadData(pointListUrl + searchParams);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The tapped position indexes info's items; any exception, such as a missing row or id, is
		// printed and no screen opens.
		try {
			Bundle bundle = new Bundle();
			// 生成一个bundle对象
			bundle.putString("teamid",
					info.getItems().get(position).get("id").toString());
			bundle.putString("teamtype", GlobalPara.teamType.point.toString());
			startActivity(new Intent(this, TeamInfoActivity.class).putExtras(bundle));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each of the four state methods below makes exactly one of the overlapping views visible and
	 * hides the other three.
	 */
	public void setLoading() {
		list_loading_textView.setVisibility(View.VISIBLE);
		no_networkView.setVisibility(View.INVISIBLE);
		mPullRefreshListView.setVisibility(View.INVISIBLE);
		list_no_point_rewards.setVisibility(View.INVISIBLE);

	}

	public void setNoNetwork() {
		list_loading_textView.setVisibility(View.INVISIBLE);
		no_networkView.setVisibility(View.VISIBLE);
		mPullRefreshListView.setVisibility(View.INVISIBLE);
		list_no_point_rewards.setVisibility(View.INVISIBLE);
	}

	public void setlist() {
		list_loading_textView.setVisibility(View.INVISIBLE);
		no_networkView.setVisibility(View.INVISIBLE);
		mPullRefreshListView.setVisibility(View.VISIBLE);
		list_no_point_rewards.setVisibility(View.INVISIBLE);

	}

	public void setEmptyList() {
		list_loading_textView.setVisibility(View.INVISIBLE);
		no_networkView.setVisibility(View.INVISIBLE);
		mPullRefreshListView.setVisibility(View.INVISIBLE);
		list_no_point_rewards.setVisibility(View.VISIBLE);
	}

	/**
	 * Mode 1 reloads the first page. Mode 2 appends the next page only while fewer rows are loaded
	 * than TotalRecords. Mode 2 needs an earlier successful load, because it uses info.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Info> {

		@Override
		protected Info doInBackground(Void... params) {
			// mode 1: pull down to refresh, mode 2: pull up to load more
			if (mPullRefreshListView.currentMode == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
				// A local: a failed reload keeps the shown list; the load message hands a new one over.
				Info info = teamListDAO.getTeamList(pointListUrl + searchParams);
				if (info != null) {
					TotalPage = info.getTotalpage();
					TotalRecords = info.getTotalRecords();
					mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA, info).sendToTarget();
				}
			} else if (mPullRefreshListView.currentMode == PullToRefreshBase.MODE_PULL_UP_TO_REFRESH) {
				Info addInfo = new Info();
				CurrentRecords = info.getItems().size();
				if (CurrentRecords < TotalRecords) {
					// 每查询一次数据加1
					int page = (CurrentRecords / 15) + 1;
					String searchAllParams = pointListUrl + searchParams + "&page=" + page;
					Log.v(TAG, "MODE_PULL_UP_TO_REFRESH::page - " + CurrentRecords + "-" + page);
					addInfo = teamListDAO.getTeamList(searchAllParams);
					CurrentRecords = CurrentRecords + 15;
					if (addInfo != null) {
						return addInfo;
					}
				}
			}
			// A reload goes through mUIHandler; only a next page is handed to onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(Info info) {
			// Runs on the main thread: adds a next page, redraws once a load has built the adapter,
			// and resets the pull indicator.
			if (info != null) {
				// Appends into the list the adapter already holds, so no new adapter is needed.
				mListItems.addAll(info.getItems());
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(info);
		}
	}

	/**
	 * The pull callbacks of this interface are empty; refreshing goes through the
	 * PullToRefreshListView listener set in initView.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {

	}

	@Override
	protected void onStart() {
		super.onStart();

		Log.v(TAG, "onStart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume in onResume so the analytics session is closed while
		// the screen is hidden.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
