/*
 * Shows the signed-in user's refunds in a pull-to-refresh list, 15 rows per page. onCreate reads
 * the user from Session, wires the views and calls progressshow. progressshow fetches page 1 on a
 * worker thread and posts the result to mUIHandler, which builds the adapter and shows one of four
 * overlapping views. Pulling down runs GetDataTask to refetch page 1 through the same handler, and
 * pulling up fetches the next page and appends it. A user must already be in the session, because
 * every fetch calls user.getUserid().
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sydefen.DAO.OrderRefundListDAO;
import com.sydefen.Model.OrderRefundList;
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
 * 我的退款
 */
public class MyOrderRefundActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The handler uses this shared DAO to build the adapter, and the next-page load uses it to
	 * fetch; the two full-load paths create their own.
	 */
	OrderRefundListDAO orderRefundListDAO = new OrderRefundListDAO();
	/**
	 * Latest full result, written on worker threads and by the handler; a pull-up reads its items
	 * to count the rows already loaded.
	 */
	OrderRefundList list;
	private static final String TAG = "MyOrderRefundActivity";
	static final int MENU_MANUAL_REFRESH = 0;
	static final int MENU_DISABLE_SCROLL = 1;
	private ProgressDialog progressDialog;
	private View networkView;
	private View list_loading_textView;
	// list
	private ListView listView;
	private PullToRefreshListView mPullRefreshListView;
	private SimpleAdapter mAdapter;
	private List<Map<String, Object>> mListItems;
	private ListView actualListView;
	private int TotalPage = 0;
	private int TotalRecords = 0;
	private int CurrentRecords = 0;
	private UserLogin user;
	private View emptyView;
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private static final int WHAT_DID_ERROR = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "onCreate");
		setContentView(R.layout.useraccount_list_refundlistview);
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("koukoutuan当前版本 "
					+ GlobalPara.getVersionName(this)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		MyApplication.getInstance().addActivity(this);
		// Every fetch dereferences this user, so it must be stored in the session before this
		// screen starts.
		user = (UserLogin) Session.getSession().get("user");
		TextView backTextView = (TextView) findViewById(R.id.back);
		backTextView.setOnClickListener(this);
		networkView = findViewById(R.id.list_no_network);
		networkView.setOnClickListener(this);
		emptyView = findViewById(R.id.list_no_order);
		list_loading_textView = findViewById(R.id.list_loading_text);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.refundlist);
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
		// progressshow ignores its argument; the request is built only from the user id, page 1
		// and size 15.
		progressshow("");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.list_no_network:
			// progressshow, called right after, switches at once to the loading view until the
			// retry finishes.
			setNoNetwork();
			progressshow("");
			break;
		}

	}

	private void progressshow(final String path) {
		setLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				OrderRefundListDAO orderRefundListDAO = new OrderRefundListDAO();
				// The page size of 15 matches the divisor and step used for pull-up paging in
				// GetDataTask.
				list = orderRefundListDAO.getOrderRefundList(user.getUserid(), 1, 15);
				// data == null 表示网络问题,通过Handler发送消息通知用户
				Message msg = null;
				if (list != null) {
					TotalPage = list.getTotalpage();
					TotalRecords = list.getTotalRecords();
					msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
					// On both branches obj carries list; on error it is null, and the handler only
					// shows the no-network view.
					msg.obj = list;
				} else {
					msg = mUIHandler.obtainMessage(WHAT_DID_ERROR);
					msg.obj = list;
				}
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Shows the loaded refund list or the no-network view.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				if (msg.obj != null) {
					list = (OrderRefundList) msg.obj;
					mListItems = list.getItems();

					Log.v(TAG, "orderRefundListDAO.setAdapter");
					// A fresh adapter over the page-1 rows, set on the inner list view; pages
					// appended earlier are dropped.
					mAdapter = orderRefundListDAO.setAdapter(MyOrderRefundActivity.this, mListItems);
					actualListView.setAdapter(mAdapter);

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

	/**
	 * Each of the four state methods makes exactly one of the overlapping views visible.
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

	private class GetDataTask extends AsyncTask<Void, Void, OrderRefundList> {

		@Override
		protected OrderRefundList doInBackground(Void... params) {
			// mode 1: pull down to refresh, mode 2: pull up to load more
			if (mPullRefreshListView.currentMode == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
				OrderRefundListDAO orderRefundListDAO = new OrderRefundListDAO();
				// A local: a failed reload keeps the shown list; the load message hands a new one over.
				OrderRefundList list = orderRefundListDAO.getOrderRefundList(user.getUserid(), 1, 15);

				if (list != null) {
					TotalPage = list.getTotalpage();
					TotalRecords = list.getTotalRecords();
					mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA, list).sendToTarget();
				}
			} else if (mPullRefreshListView.currentMode == PullToRefreshBase.MODE_PULL_UP_TO_REFRESH) {
				// Reads the field list set by the last successful full load, so a pull-up assumes
				// one has happened.
				List<Map<String, Object>> items = list.getItems();
				OrderRefundList addInfo = new OrderRefundList();
				CurrentRecords = items.size();
				if (CurrentRecords < TotalRecords) {
					// For example, 15 loaded of 32 total gives page 2, and 30 loaded gives page 3;
					// once the count reaches TotalRecords, no request is made.
					int page = (CurrentRecords / 15) + 1;
					addInfo = orderRefundListDAO.getOrderRefundList(user.getUserid(), page, 15);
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
		protected void onPostExecute(OrderRefundList info) {
			// A next page is added here, on the main thread.
			if (info != null) {
				// Appends the next page into the adapter's backing list on the main thread.
				mListItems.addAll(info.getItems());
			}
			mAdapter.notifyDataSetChanged();
			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(info);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so the analytics session stops while the screen is
		// hidden.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
