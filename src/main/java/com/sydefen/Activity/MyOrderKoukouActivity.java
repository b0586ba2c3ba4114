/*
 * Shows the session user's coupons in a pull-to-refresh list, either by status tab ("N", "Y" or
 * "Expire") or, when the launching intent carries an orderid, all coupons of that order.
 * progressshow fetches page 1 on a worker thread and posts the result to mUIHandler, which picks
 * one of four views (loading, no network, list or empty) and builds a new adapter for a non-empty
 * result. Pulling down re-fetches page 1 through the same handler; pulling up lets GetDataTask
 * fetch the next page, which onPostExecute appends. status, orderid, list, couponListByOrderId and
 * the record counters are shared by the UI thread, the worker threads and the task.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sydefen.DAO.CouponListByOrderIdDAO;
import com.sydefen.DAO.CouponListDAO;
import com.sydefen.Model.CouponList;
import com.sydefen.Model.CouponListByOrderId;
import com.sydefen.Model.UserLogin;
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

/**
 * Serves as the click listener for the back text, the retry view and the three tab buttons, and as
 * the item listener of the inner list.
 */
public class MyOrderKoukouActivity extends Activity implements View.OnClickListener ,AdapterView.OnItemClickListener{

	private static final String TAG = "MyOrderKoukouActivity";
	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	private SimpleAdapter mAdapter;
	private List<Map<String, Object>> mListItems;
	private ProgressDialog progressDialog;
	/**
	 * Reused for every fetch; its setAdapter also builds the adapter for by-order lists.
	 */
	private CouponListDAO couponListDAO = new CouponListDAO();
	private CouponListByOrderIdDAO couponListByOrderIdDAO = new CouponListByOrderIdDAO();
	/**
	 * Stays null unless the intent extras carry "orderid"; when set, every load, reload and item
	 * click takes the by-order path instead of the tab path.
	 */
	private String orderid = null;
	private View networkView;
	private View emptyView;
	private View list_loading_textView;
	/**
	 * Null when the session has no "user" entry; progressshow then skips the fetch.
	 */
	private UserLogin user;
	private RadioButton unuse;
	private RadioButton used;
	private RadioButton expired;
	/**
	 * Code of the checked tab, written right after each progressshow call; retry and pull-down
	 * reuse it.
	 */
	private String status;
	/**
	 * Rows per page; paging below computes page numbers from it.
	 */
	private final static int pageSize = 15;
	private CouponList list;
	private CouponListByOrderId couponListByOrderId;
	private int TotalPage = 0;
	/**
	 * Server-side row count of the last page-1 result; compared with CurrentRecords to decide
	 * whether a next page exists.
	 */
	private int TotalRecords = 0;
	/**
	 * Rows held at the moment of a pull-up, taken from the items size.
	 */
	private int CurrentRecords = 0;
	/**
	 * Counts the loads progressshow starts; read and written under the activity's lock.
	 */
	private int loads = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useraccount_list_mykoukoulistview);
		try {
			// Replaces the process-wide default handler for uncaught exceptions; a failure here is
			// only printed and loading continues.
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("koukoutuan当前版本 "+ GlobalPara.getVersionName(this)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApplication.getInstance().addActivity(this);
		user=(UserLogin) Session.getSession().get("user");
		progressDialog= new ProgressDialog(this);
		progressDialog.setTitle("团购网站");
		progressDialog.setMessage("正在载入,请稍候...");
		//-------TitlebarView
		TextView backTextView=(TextView) findViewById(R.id.back );
		backTextView.setOnClickListener(this);
		//----------
		networkView = findViewById(R.id.list_no_network);
		networkView.setOnClickListener(this);

		emptyView = findViewById(R.id.list_no_koukoujuan);
		list_loading_textView = findViewById(R.id.list_loading_text);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.koukoujuanlistview);
		// Every pull starts a new GetDataTask; the task reads currentMode to tell a pull-down from
		// a pull-up.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					public void onRefresh() {

						new GetDataTask().execute();
					}
				});
		ImageView mTopImageView = (ImageView) findViewById(R.id.lv_backtotop);
		mPullRefreshListView.setBackToTopView(mTopImageView);
		// The inner ListView receives the adapter and the item clicks; the wrapper only handles
		// gestures and visibility.
		actualListView = mPullRefreshListView.getRefreshableView();
		
		actualListView.setOnItemClickListener(this);
		
		unuse=(RadioButton) findViewById(R.id.unuse);
		used=(RadioButton) findViewById(R.id.used);
		expired=(RadioButton) findViewById(R.id.expired);
		unuse.setOnClickListener(this);
		used.setOnClickListener(this);
		expired.setOnClickListener(this);
		// 检查是否有传递订单号
		Bundle bundle = this.getIntent().getExtras();

		// Without extras orderid stays null and the tabs decide what is fetched.
		if (bundle != null) {
			orderid = bundle.getString("orderid");
		}
		// First load is the "N" tab; progressshow takes the code as an argument, so status can be
		// set after it.
		progressshow("N"); // 未使用
		status = "N";
		unuse.setChecked(true); 
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		// Retry after a failed load fetches the checked tab's list.
		case R.id.list_no_network:
			this.setNoNetwork();
			progressshow(status);
			break;
		// Each tab runs the same three steps: start a load with its code, record that code in
		// status and mark its button checked.
		case R.id.unuse:
			progressshow("N"); // 未使用
			status="N";
			unuse.setChecked(true); 
			break;
		case R.id.used:
			progressshow("Y"); // 已使用
			status="Y";
			used.setChecked(true); 
			break;
		case R.id.expired:
			progressshow("Expire"); // 已过期
			status="Expire";
			expired.setChecked(true); 
			break;
		}
	}
	
	/**
	 * couponStatus is the status code sent to the server: "N", "Y" or "Expire". The worker thread fetches
	 * page 1 and posts WHAT_DID_LOAD_DATA, or WHAT_DID_ERROR when the result is null. list,
	 * TotalPage and TotalRecords are written from that thread, unless a later call has started
	 * meanwhile: then this result is dropped, so a slow load of an earlier tab never replaces the
	 * checked tab's list. With an orderid set, couponStatus is ignored and the whole order is fetched.
	 */
	private void progressshow(String couponStatus)
	{
		// Runs on the UI thread before the worker starts, so the loading view appears at once and
		// hides any earlier list or error.
		this.setLoading();
		final int load;
		synchronized (this) {
			// Each call takes the next number; only the worker whose number still equals loads may
			// publish. Example: tapping "Y" then "Expire" gives numbers 2 and 3, and a late result
			// for 2 is dropped.
			load = ++loads;
		}
		new Thread(new Runnable()
		{
			public void run()
			{
				if(MyOrderKoukouActivity.this.orderid == null)
				{
					// With no user the current list is re-posted, or an error is posted if none
					// was loaded yet.
					CouponList got = list;
					if(user != null)
					{
						got = couponListDAO.getCouponList(
								user.getUserid(),couponStatus,1, pageSize);
					}
					synchronized (MyOrderKoukouActivity.this) {
						if (load != loads) {
							return;
						}
						list = got;
						Message msg;
						if(list != null)
						{
							TotalPage = list.getTotalpage();
							Log.v(TAG,"orderid == null::TotalPage - " + TotalPage);
							TotalRecords = list.getTotalRecords();
							Log.v(TAG,"orderid == null::TotalRecords - " + TotalRecords);
						
							msg = mUIHandler
							.obtainMessage(WHAT_DID_LOAD_DATA);
							msg.obj = list;
						}
						else
						{
							msg = mUIHandler.obtainMessage(WHAT_DID_ERROR);
							msg.obj = list;
						}
						msg.sendToTarget();
					}
				}
				else
				{
					// orderid must be a decimal integer string; Integer.parseInt throws
					// NumberFormatException otherwise. This branch has no stale check: it writes
					// couponListByOrderId and the counters and always posts.
					couponListByOrderId = couponListByOrderIdDAO.getCouponListByOrderId(Integer.parseInt(orderid));
					Message msg;
					if(couponListByOrderId != null)
					{
						TotalPage = couponListByOrderId.getTotalpage();
						TotalRecords = couponListByOrderId.getTotalRecords();
						Log.v(TAG,"orderid != null::TotalPage - " + TotalPage);
						Log.v(TAG,"orderid != null::TotalRecords - " + TotalRecords);
						
						msg = mUIHandler
						.obtainMessage(WHAT_DID_LOAD_DATA);
						msg.obj = couponListByOrderId;
					}
					else
					{
						msg = mUIHandler.obtainMessage(WHAT_DID_ERROR);
						// The error case of mUIHandler ignores obj, so the value placed here is
						// not read.
						msg.obj = list;
					}
					msg.sendToTarget();
				}
			}
		}).start();
	}

	//listview列表点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both branches open MyKouKouDetailActivity with the row's "order_id"; position indexes
		// mListItems, so it must match the rows the adapter shows.
		if(couponListByOrderId != null)
		{
			Intent intent = new Intent(this, MyKouKouDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("orderid", mListItems.get(position).get("order_id").toString());
			intent.putExtras(bundle);
			startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(this, MyKouKouDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("orderid", mListItems.get(position).get("order_id").toString());
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	/**
	 * These four methods each make exactly one of the loading, no-network, list and empty views
	 * visible; INVISIBLE keeps the hidden views' layout space.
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
	 * Runs on a pull gesture. A reload goes through mUIHandler; only a next page is returned, and
	 * onPostExecute adds it on the UI thread, refreshes the adapter and ends the refresh animation.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, CouponList> {

		@Override
		protected CouponList doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// Every pull waits four seconds before fetching; an interrupt just ends the wait
				// early.
				Thread.sleep(4000);
			} catch (InterruptedException e) {
			}

			if (mPullRefreshListView.currentMode == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) 
			{
				// Locals: a failed reload keeps the shown list; the load message hands a new one over.
				if(MyOrderKoukouActivity.this.orderid == null)
				{
					// Reload is page 1 of the tab recorded in status, not of the page reached by
					// scrolling.
					CouponList list = couponListDAO.getCouponList(
							user.getUserid(),status,1, pageSize);
					if(list != null)
					{
						TotalPage = list.getTotalpage();
						TotalRecords = list.getTotalRecords();
						// On failure nothing is posted, so only onPostExecute runs and the refresh
						// animation ends over the old rows.
						mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA, list).sendToTarget();
					}
				}
				else
				{
					CouponListByOrderId couponListByOrderId = couponListByOrderIdDAO.getCouponListByOrderId(
							Integer.parseInt(MyOrderKoukouActivity.this.orderid));
					if(couponListByOrderId != null)
					{
						TotalPage = couponListByOrderId.getTotalpage();
						TotalRecords = couponListByOrderId.getTotalRecords();
						mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA, couponListByOrderId).sendToTarget();
					}
				}
				
				// The handler message carries the reload, so onPostExecute gets null and only
				// refreshes the adapter and ends the animation.
				return null;
			}
			else if(mPullRefreshListView.currentMode == PullToRefreshBase.MODE_PULL_UP_TO_REFRESH)
			{
				List<Map<String, Object>> items = null;
				CouponList couponList = new CouponList();
				if(MyOrderKoukouActivity.this.orderid == null)
				{
					// The held rows come from the last loaded result; their count decides the next
					// page.
					items = list.getItems();
					CurrentRecords = items.size();
				} else
				{
					items = couponListByOrderId.getItems();
					CurrentRecords = items.size();
				}

				Log.v("page","TotalRecords:"+TotalRecords+"currentRecodes:"+CurrentRecords);
				
				// A next page is fetched only when fewer rows are held than the server reports and
				// at least one full page is held.
				if(CurrentRecords < TotalRecords)
				{
					if(CurrentRecords >= pageSize)
					{
						// Example: 15 rows held of 40 gives page 15/15+1 = 2; 30 held gives page
						// 3. Integer division means a partial page held, such as 20 rows, gives
						// page 2 again.
						int page = CurrentRecords/pageSize+1;
						
						Log.v("page","page:"+page+"currentRecodes:"+CurrentRecords);
						if(MyOrderKoukouActivity.this.orderid == null)
						{
							couponList = couponListDAO.getCouponList(
									user.getUserid(),status,page,pageSize);
							if(couponList != null && couponList.getItems() != null)
							{
								// onPostExecute adds the page on the UI thread. If the page fetch fails,
								// the rows already held stay as they are.
								return couponList;
							}
							// Reached only when the page fetch returned null or no items.
							list.setItems(items);
							
							mListItems = list.getItems();
						}
					}
				}
				return null;
			}
			else
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(CouponList info) {
			// info is non-null only for a successfully fetched next page; reloads and failures
			// return null.
			if (info != null) {
				mListItems.addAll(info.getItems());
			}
			mAdapter.notifyDataSetChanged();
			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshListView.onRefreshComplete();

			super.onPostExecute(info);
		}
	}

	// Handler 消息类型
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	/**
	 * WHAT_DID_ERROR switches to the no-network view; its obj is not read.
	 */
	private static final int WHAT_DID_ERROR = 3;
	private static final int MENU_MANUAL_REFRESH = 0;
	private static final int MENU_DISABLE_SCROLL = 1;

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread,
	 * where the views and the adapter may be touched.
	 */
	private Handler mUIHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The payload's type follows orderid: CouponList in tab mode, CouponListByOrderId for
			// an order; both replace the shown rows and the adapter.
			case WHAT_DID_LOAD_DATA: 
							if(MyOrderKoukouActivity.this.orderid == null)
							{
								list = (CouponList) msg.obj;
								mListItems = list.getItems();
								// A null or empty item list shows the empty view, not the list.
								if (mListItems != null && mListItems.size() > 0) {
									MyOrderKoukouActivity.this.setlist();
									mAdapter = couponListDAO.setAdapter(
											MyOrderKoukouActivity.this, mListItems, user);
									actualListView.setAdapter(mAdapter);
									mAdapter.notifyDataSetChanged();
								}
								else {
									MyOrderKoukouActivity.this.setEmptyList();
								}
							}
							else
							{
								couponListByOrderId = (CouponListByOrderId)msg.obj;
								mListItems = couponListByOrderId.getItems();
								if (mListItems != null && mListItems.size() > 0) {
									MyOrderKoukouActivity.this.setlist();
									mAdapter = couponListDAO.setAdapter(
											MyOrderKoukouActivity.this, mListItems, user);
									actualListView.setAdapter(mAdapter);
									mAdapter.notifyDataSetChanged();
								}
								else {
									MyOrderKoukouActivity.this.setEmptyList();
								}
							}
				
					break;
			case WHAT_DID_ERROR:
				MyOrderKoukouActivity.this.setNoNetwork();

				break;
			}
		};
	};
	/**
	 * Handles the same messages as mUIHandler, except that in tab mode it takes the rows from
	 * msg.obj without storing the result in list.
	 */
	private Handler mupUIHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA: 
							if(MyOrderKoukouActivity.this.orderid == null)
							{
								mListItems = ((CouponList) msg.obj).getItems();
								if (mListItems != null && mListItems.size() > 0) {
									MyOrderKoukouActivity.this.setlist();
									mAdapter = couponListDAO.setAdapter(
											MyOrderKoukouActivity.this, mListItems, user);
									actualListView.setAdapter(mAdapter);
									mAdapter.notifyDataSetChanged();
								}
								else {
									MyOrderKoukouActivity.this.setEmptyList();
								}
							}
							else
							{
								couponListByOrderId = (CouponListByOrderId)msg.obj;
								mListItems = couponListByOrderId.getItems();
								if (mListItems != null && mListItems.size() > 0) {
									MyOrderKoukouActivity.this.setlist();
									mAdapter = couponListDAO.setAdapter(
											MyOrderKoukouActivity.this, mListItems, user);
									actualListView.setAdapter(mAdapter);
									mAdapter.notifyDataSetChanged();
								}
								else {
									MyOrderKoukouActivity.this.setEmptyList();
								}
							}
				
					break;
			case WHAT_DID_ERROR:
				MyOrderKoukouActivity.this.setNoNetwork();

				break;
			}
		};
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics needs onPause and onResume called in pairs to measure time spent in this
		// screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
