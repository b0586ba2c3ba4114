/*
 * Shows the signed-in user's coupon-order list, fetched page by page with 15 rows a page, for the
 * user id kept in the session. onCreate builds the page-1 query and calls loadData, whose worker
 * thread stores the result in the shared info field and posts it to mUIHandler. The handler swaps
 * in a new adapter and picks one of four exclusive views: loading, no network, list or empty.
 * Pulling down reloads page 1 through the same handler message. Pulling up makes GetDataTask
 * compute the next page from the rows shown and append it in onPostExecute. Tapping a row opens
 * the order detail screen with that row's ids.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.sydefen.DAO.ShopCouponDAO;
import com.sydefen.Model.Info;
import com.sydefen.Model.UserLogin;
import com.sydefen.R;
import com.sydefen.View.PullDownView;
import com.sydefen.View.PullToRefreshBase;
import com.sydefen.View.PullToRefreshListView;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.sydefen.commonTools.Session;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * The PullDownView callbacks onRefresh and onMore are empty here; refreshing is driven by the
 * listener set on mPullRefreshListView in initView.
 */
public class MyOrderVoucherPackActivity extends Activity implements
		View.OnClickListener,PullDownView.OnPullDownListener , AdapterView.OnItemClickListener{
	private static final String TAG = "MyOrderVoucherPackActivity";
	static final int MENU_MANUAL_REFRESH = 0;
	static final int MENU_DISABLE_SCROLL = 1;

	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	private View backView;// 返回按钮
	public LinearLayout container;
	private View list_loading_textView;// 正在加载数据文字
	private View no_networkView;// 没有网络
	private View list_no_voucher_pack;// 没有打包数据
	private SimpleAdapter mAdapter;
	/**
	 * Rows backing the adapter; after a load this is the same list object as info.getItems(), so
	 * appended pages also grow the list that GetDataTask counts.
	 */
	private List<Map<String, Object>> mListItems;

	public static String MT_ACTION = "android.intent.action.START_ALARM";
	public static String MT_SERVER = "android.intent.action.START_SREVER";

	private int userId=-1;

	private static final int WHAT_DID_LOAD_DATA = 0;// 初加载
	private static final int WHAT_DID_REFRESH = 1;// 刷新
	private static final int WHAT_DID_MORE = 2;// 加载更多
	private static final int WHAT_DID_ERROR = 3;// 加载失败

	private String voucherListUrl = "http://api.coupon-service.example/shop/MyShopCouponOrderList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
	/**
	 * Set once in onCreate to page 1 with 15 rows for the current user, so a retry or pull-down
	 * reload always refetches only the first page.
	 */
	private String queryParams;// 查询参数

	private ShopCouponDAO shopCouponListDAO = new ShopCouponDAO();
	private Info info = new Info();

	private int TotalPage = 0;// 总页数
	/**
	 * Row total reported by the server on the last successful load; a pull-up stops requesting
	 * pages once the shown rows reach it.
	 */
	private int TotalRecords = 0;// 总数
	/**
	 * Recomputed from the list size at each pull-up, so the later increment by 15 does not carry
	 * over to the next pull.
	 */
	private int CurrentRecords = 0;// 当前记录数

	public String keyword = "";
	/**
	 * Built during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and may touch views; background code reaches the UI only through messages to it.
	 */
	private Handler mUIHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:// 初加载

				if (msg.obj != null) {
					info = (Info) msg.obj;
					// 存值给Adapter
					mListItems = info.getItems();

					// A fresh adapter is made on each load, so a pull-down reload replaces all
					// appended pages with page 1.
					mAdapter = shopCouponListDAO.setAdapterVoucherPack(
							MyOrderVoucherPackActivity.this, mListItems);
					
					// 设置Adapter
					actualListView.setAdapter(mAdapter);
					// An empty first page shows the no-coupon view instead of the list.
					if(mListItems.size()!=0){
						setlist();
					}else{
					setEmptyList();	
					}
					mAdapter.notifyDataSetChanged();
				}
				break;
			/** 错误 */
			case WHAT_DID_ERROR:

				setNoNetwork();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useraccount_list_myvoucherpacklistview);
		// Replaces the process-wide handler for uncaught exceptions, tagged with the app version;
		// a failure while reading the version only prints a trace.
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
					"sydefen" + "当前版本 "
							+ GlobalPara.getVersionName(MyOrderVoucherPackActivity.this)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApplication.getInstance().addActivity(this);
		// 获取userid
		UserLogin user = (UserLogin) Session.getSession().get("user");
		// Relies on a logged-in user stored under "user"; without one this throws before any view
		// is set up.
		userId = user.getUserid();
		// For user id 42 this yields "&page=1&pagesize=15&userId=42", which is appended to
		// voucherListUrl.
		queryParams = "&page=1&pagesize=15&userId=" + userId;
		// 初始化列表视图
		initView();

		loadData(voucherListUrl + queryParams);

	}

	private void initView() {
		backView = findViewById(R.id.back);
		backView.setOnClickListener(this);

		no_networkView = findViewById(R.id.list_no_network);
		no_networkView.setOnClickListener(this);
		
		list_no_voucher_pack=findViewById(R.id.list_no_voucher_pack);

		list_loading_textView = findViewById(R.id.list_loading_text);


		// The pull gesture's refresh callback starts a GetDataTask, which picks between a reload
		// and a next page from the mode the list reports.
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.voucher_pack_list);

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Do work to refresh the list here.
						new GetDataTask().execute();
					}
				});

		// 设置置顶按钮
		ImageView mTopImageView = (ImageView) findViewById(R.id.lv_backtotop);
		mPullRefreshListView.setBackToTopView(mTopImageView);

		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Add Sample Menu Items.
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
		disableItem
				.setTitle(mPullRefreshListView
						.isDisableScrollingWhileRefreshing() ? "Enable Scrolling while Refreshing"
						: "Disable Scrolling while Refreshing");

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_MANUAL_REFRESH:
			// Runs the same task a pull gesture would, using whatever mode the list currently
			// reports.
			new GetDataTask().execute();
			mPullRefreshListView.setRefreshing(false);
			break;

		case MENU_DISABLE_SCROLL:
			// Only flips the flag; onPrepareOptionsMenu reads it again, so the item title matches
			// the next time the menu opens.
			mPullRefreshListView
					.setDisableScrollingWhileRefreshing(!mPullRefreshListView
							.isDisableScrollingWhileRefreshing());
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs one pull action off the UI thread: a reload reports through mUIHandler and returns
	 * null, while a next page is returned and appended in onPostExecute, which then ends the
	 * refresh indicator.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Info> {
		@Override
		protected Info doInBackground(Void... params) {
			if (mPullRefreshListView.currentMode == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
				// A local: a failed reload keeps the shown list; the load message hands a new one over.
				Info info = shopCouponListDAO.getShopCouponList(voucherListUrl
						+ queryParams);
				if (info != null) {
					TotalPage = info.getTotalpage();
					TotalRecords = info.getTotalRecords();
					mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA, info).sendToTarget();
				}
			} else if (mPullRefreshListView.currentMode == PullToRefreshBase.MODE_PULL_UP_TO_REFRESH) {
				// Counts rows from the shared info field, which holds the list currently shown,
				// including pages appended earlier.
				List<Map<String, Object>> items = info.getItems();
				Info nextPageInfo = new Info();
				CurrentRecords = items.size();
				if (CurrentRecords < TotalRecords) {

					// Integer division maps the row count to the next page: with 15 rows loaded
					// and 40 in total this asks for page 2, with 30 rows page 3, and at 40 rows
					// the check above stops.
					int page = CurrentRecords / 15 + 1;
					Log.v("MyOrderVoucherPackActivity", "page - " + CurrentRecords + " - " + String.valueOf(page));
					nextPageInfo = shopCouponListDAO
							.getShopCouponList(voucherListUrl + "&page=" + page
									+ "&pagesize=15&userId=" + userId);
					CurrentRecords = CurrentRecords + 15;

					if (nextPageInfo != null) {
						// 增加更多请求 (added in onPostExecute, on the UI thread)
						return nextPageInfo;
					} else {
						// Toast 只能在主线程显示
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MyOrderVoucherPackActivity.this,
										"数据加载异常", Toast.LENGTH_LONG).show();
							}
						});
					}

				}

			}
			// A reload goes through mUIHandler; only a next page is handed to onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(Info result) {

			// A null result from a reload, a failed fetch or having no more rows adds nothing.
			if (result != null) {
				mListItems.addAll(result.getItems());
			}
			// Call onRefreshComplete when the list has been refreshed.
			// 通知刷新视图 (no adapter yet while no load has succeeded)
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}

			// Reached on every path, so the pull indicator is closed even when nothing was
			// fetched.
			mPullRefreshListView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

	private void loadData(final String url) {
		// Masks the AppSecret parameter's value so it is not written to the log.
		Log.v(TAG, "loadData - url - " + url.replaceAll("AppSecret=[^&]*", "AppSecret=***"));
		// 显示正在加载提示
		setLoading();
		// The fetch runs on a plain worker thread; the info field is written here and read on the
		// UI thread once the message arrives.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 获取返回信息
				info = shopCouponListDAO.getShopCouponList(url);
				Message msg = null;
				if (info != null) {

					TotalPage = info.getTotalpage();
					TotalRecords = info.getTotalRecords();

					msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
					msg.obj = info;
				} else {
					// A null result becomes an error message, which shows the no-network view that
					// a tap retries.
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
		case R.id.back:// 返回键
			finish();
			break;
		// Tapping the no-network view retries the first load; loadData switches straight to the
		// loading view.
		case R.id.list_no_network:
			// 重新加载数据
			setNoNetwork();
			loadData(voucherListUrl + queryParams);
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A row missing "id" or "shopcouponorderid" throws on toString and is caught here, so the
		// tap then does nothing.
		try {
			Log.v(TAG, "onItemClick:: putString - Id - " +  mListItems.get(position).get("id").toString());
			Log.v(TAG, "onItemClick:: putString - ShopCouponOrderId - " +  mListItems.get(position).get("shopcouponorderid").toString());
			Intent intent = new Intent(MyOrderVoucherPackActivity.this,
					ShopCouponOrderDetailActivity.class);
			//传参 -
			Bundle bundle =new Bundle();
			// The detail screen receives both values as strings under the keys "Id" and
			// "ShopCouponOrderId".
			bundle.putString("Id", mListItems.get(position).get("id").toString());
			bundle.putString("ShopCouponOrderId", mListItems.get(position).get("shopcouponorderid").toString());
			intent.putExtras(bundle);
			startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each of these four state methods makes exactly one of the loading text, no-network view,
	 * list and empty view visible and hides the other three.
	 */
	public void setLoading() {
		// 显示正在加载提示
		list_loading_textView.setVisibility(View.VISIBLE);
		no_networkView.setVisibility(View.INVISIBLE);
		mPullRefreshListView.setVisibility(View.INVISIBLE);
		list_no_voucher_pack.setVisibility(View.INVISIBLE);
		

	}

	public void setNoNetwork() {
		list_loading_textView.setVisibility(View.INVISIBLE);
		no_networkView.setVisibility(View.VISIBLE);
		mPullRefreshListView.setVisibility(View.INVISIBLE);
		list_no_voucher_pack.setVisibility(View.INVISIBLE);

	}

	public void setlist() {
		list_loading_textView.setVisibility(View.INVISIBLE);
		no_networkView.setVisibility(View.INVISIBLE);
		mPullRefreshListView.setVisibility(View.VISIBLE);
		list_no_voucher_pack.setVisibility(View.INVISIBLE);

	}
	
	public void setEmptyList() {
		list_loading_textView.setVisibility(View.INVISIBLE);
		no_networkView.setVisibility(View.INVISIBLE);
		mPullRefreshListView.setVisibility(View.INVISIBLE);
		list_no_voucher_pack.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.v(TAG, "onStart");

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {

	}

	/**
	 * Pause and resume are also reported to the analytics agent.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
