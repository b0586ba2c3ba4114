/*
 * Shows the signed-in user's orders in a pull-to-refresh list. It first loads page 1 (15 rows) on
 * a background thread and switches between four panels: loading, no network, empty and list.
 * progressshow fetches page 1 and posts the result to mUIHandler, which rebuilds the adapter and
 * picks the empty or list panel, or shows the no-network panel when nothing came back. Pulling
 * down reloads page 1 through the same handler. Pulling up runs GetDataTask, which appends the
 * next page to mListItems in onPostExecute. The fields list, TotalPage and TotalRecords are shared
 * between the worker threads and the UI thread.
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
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sydefen.DAO.OrderPayConsumeListDAO;
import com.sydefen.Model.OrderPayConsumeList;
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

public class MyOrderDetailActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "MyOrderDetailActivity";	

	/**
	 * Only this request code together with RESULT_OK triggers a reload in onActivityResult.
	 */
	private static final int REQUEST_REFUND = 1;
	
	private ProgressDialog progressDialog;

	private OrderPayConsumeListDAO orderPayConsumeListDAO = new OrderPayConsumeListDAO();
	/**
	 * Latest page-1 result that reached the screen. onItemClick reads it to find a row's id, and
	 * the pull-up branch reads it to count the rows now loaded.
	 */
	private OrderPayConsumeList list;

	private UserLogin user;

	/**
	 * Taken from the last page-1 response; TotalRecords is the upper bound that stops pull-up
	 * loading.
	 */
	private int TotalPage = 0;
	private int TotalRecords = 0;
	private int CurrentRecords = 0;
	
	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	private SimpleAdapter mAdapter;
	private List<Map<String, Object>> mListItems;
	private ListView listView;
	

	private View networkView;
	private View list_loading_textView;
	private View emptyView;

	/**
	 * 页面的WHAT
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private static final int WHAT_DID_ERROR = 3;

	private static final String CACHDIR = "UserAccount";

	/** 处理耗时操作之后的UI变化 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				// A null obj leaves the panels unchanged; neither sender posts this code with a
				// null list.
				if (msg.obj != null) {
					// Storing the list here is what makes a pull-down reload, fetched into a
					// local, become the list that onItemClick and paging read.
					list = (OrderPayConsumeList) msg.obj;
					mListItems = list.getItems();
			
					mAdapter = orderPayConsumeListDAO.setAdapter(MyOrderDetailActivity.this,
							list.getItems());					
					actualListView.setAdapter(mAdapter);
					// Zero rows shows emptyView instead of the list.
					if(mListItems.size() != 0){
						setlist();
					}
					else{
						setEmptyList();
					}
					mAdapter.notifyDataSetChanged();
				}
				break;

			case WHAT_DID_ERROR:
				 // Sent when progressshow ends with list still null.
				 setNoNetwork();
				break;

			}
		}

	};

	static final int MENU_MANUAL_REFRESH = 0;
	static final int MENU_DISABLE_SCROLL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.useraccount_list_listview);

		// 捕获未处理的错误
		try {
			// Installs a process-wide handler for uncaught exceptions, tagged with the app
			// version; if building it fails, the error is only printed.
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("demoapp当前版本 "+GlobalPara.getVersionName(this)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		MyApplication.getInstance().addActivity(this);
		// Every fetch reads user.getUserid(), so the session must hold a user before this screen
		// starts.
		user = (UserLogin) Session.getSession().get("user");

		// 初始化

		// dialog提示窗口
		progressDialog = new ProgressDialog(this);

		// 设置ProgressDialog 标题
		progressDialog.setTitle("团购网站");
		// 设置ProgressDialog 提示信息
		progressDialog.setMessage("正在载入,请稍候...");

		/**
		 * 返回按钮
		 */
		TextView backTextView = (TextView) this.findViewById(R.id.back);
		backTextView.setOnClickListener(this);

		/** 当暑无网络时 */
		this.networkView = findViewById(R.id.list_no_network);
		this.networkView.setOnClickListener(this);

		/** 当暑网络数据为空 */
		this.emptyView = findViewById(R.id.list_no_order);

		/** 正在加载的提示 */
		this.list_loading_textView = findViewById(R.id.list_loading_text);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.unuselist);

		// 下拉刷新
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Each pull starts a new task; GetDataTask chooses reload or next page
						// from currentMode when it runs.
						new GetDataTask().execute();
					}
				});

		// 返回顶部逻辑代码
		ImageView mTopImageView = (ImageView) this
				.findViewById(R.id.lv_backtotop);
		mPullRefreshListView.setBackToTopView(mTopImageView);

		actualListView = mPullRefreshListView.getRefreshableView();
		// The click position is used as an index into list's items.
		actualListView.setOnItemClickListener(this);

		// 启动进度条 下载完毕后再去更新
		progressshow("");
	}

	// 结果处理 出错处理等
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_REFUND && resultCode == RESULT_OK) {

			// Reloads page 1 so the list shows the order after the refund.
			progressshow("");
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back:
			finish();
			break;

		case R.id.list_no_network:
			// progressshow calls setLoading right away, so the panel ends up on loading rather
			// than no network.
			setNoNetwork();
			progressshow("");

			break;
		}

	}

	
	/**
	 * 使用线程加载数据 完成后通过WHAT判断
	 * 
	 * @param path
	 */

	private void progressshow(final String path) {
		// Visibility is set on the UI thread before the worker starts; after that, only the
		// handler changes it.
		setLoading();

		new Thread(new Runnable() {

			@Override
			public void run() {

				/*** 请求解析服务端的数据 ***/
				// 返回前 判断结果。

				String orderstatus = "";
				
				// 默认值 当前页码为1 每页15条
				int currentpage = 1;
				// Same first-page request as the pull-down branch: empty orderstatus, page 1, 15
				// rows.
				int current_page_size = 15;
				
				try {
					list = orderPayConsumeListDAO.getOrderPayConsumeList(
							user.getUserid(), orderstatus, currentpage,
							current_page_size);
				} catch (Exception e) {
					Log.v(TAG,
					"orderPayConsumeListDAO.getOrderPayConsumeList");
				}
				Message msg;

				// If the DAO throws, list keeps its previous value, so after an earlier success
				// this branch re-sends the old list.
				if (list != null) {
					TotalPage = list.getTotalpage();
					// 获取总记录数量
					TotalRecords=list.getTotalRecords();
					msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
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
	 * Each of these four methods makes exactly one panel VISIBLE and the other three INVISIBLE, so
	 * the layout keeps their space.
	 */
	public void setLoading() {
		this.list_loading_textView.setVisibility(View.VISIBLE);
		this.networkView.setVisibility(View.INVISIBLE);
		this.mPullRefreshListView.setVisibility(View.INVISIBLE);
		this.emptyView.setVisibility(View.INVISIBLE);
	}

	public void setNoNetwork() {
		this.list_loading_textView.setVisibility(View.INVISIBLE);
		this.networkView.setVisibility(View.VISIBLE);
		this.mPullRefreshListView.setVisibility(View.INVISIBLE);
		this.emptyView.setVisibility(View.INVISIBLE);
	}

	public void setlist() {
		this.list_loading_textView.setVisibility(View.INVISIBLE);
		this.networkView.setVisibility(View.INVISIBLE);
		this.mPullRefreshListView.setVisibility(View.VISIBLE);
		this.emptyView.setVisibility(View.INVISIBLE);
	}
	
	public void setEmptyList(){
		this.list_loading_textView.setVisibility(View.INVISIBLE);
		this.networkView.setVisibility(View.INVISIBLE);
		this.mPullRefreshListView.setVisibility(View.INVISIBLE);
		this.emptyView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The row's "id" value is parsed as an integer and forwarded as the string extra
		// "orderid"; a non-numeric id throws NumberFormatException here.
		Integer orderid = Integer.parseInt(list.getItems().get(position).get("id").toString());

		Log.v(TAG,"onItemClick:: - orderid -"+orderid);
		Intent intent = new Intent(this, MyKouKouDetailActivity.class);
		
		Bundle bundle = new Bundle();

		bundle.putString("orderid", orderid.toString());

		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so session time is counted only while the screen is in
		// front.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Pull-down results go to mUIHandler; pull-up results return to onPostExecute, which appends
	 * them.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, OrderPayConsumeList> {

		@Override
		protected OrderPayConsumeList doInBackground(Void... params) {

			String orderstatus = "";
			// 1: 下拉刷新
			if(mPullRefreshListView.currentMode==PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH){
				// 从服务端获取最新数据
				// 默认值 当前页码为1
				int currentpage = 1;
				int current_page_size=15;
				
				// A local: a failed reload keeps the shown list; the load message hands a new one over.
				OrderPayConsumeList list = orderPayConsumeListDAO.getOrderPayConsumeList(user.getUserid(),orderstatus, currentpage, current_page_size);
				if (list != null) {
					TotalPage = list.getTotalpage();
					// 获取总记录数量
					TotalRecords=list.getTotalRecords();

					mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA, list).sendToTarget();
				}
				
			// 2: 上拉加载更多
			}else if(mPullRefreshListView.currentMode==PullToRefreshBase.MODE_PULL_UP_TO_REFRESH){
				// 暂时不清除原有数据 上拉后 新数据加在后面
				List<Map<String, Object>> data=list.getItems();
				OrderPayConsumeList nextPage=new OrderPayConsumeList(); 
				// Counts the rows already loaded from the shared list.
				CurrentRecords=data.size();
				Log.v(TAG,"CurrentRecords - "+ CurrentRecords);
 
				//如果当前页还没有加载完。
				// 判断结果。
				if(CurrentRecords < TotalRecords){
					// Paging needs at least one full page loaded. Example: 30 rows shown out of 40
					// gives page 30/15+1 = 3, requested with size 15; 10 rows out of 40 loads
					// nothing.
					if(CurrentRecords >=15){
							// 根据长度计算加载哪页的数据
							int page = CurrentRecords/15+1;
		
							Log.v("page",CurrentRecords+"-"+ String.valueOf(page));
		
							nextPage = orderPayConsumeListDAO.getOrderPayConsumeList(
									user.getUserid(), orderstatus, page, 15);
							//判断当前Size
							CurrentRecords=CurrentRecords + 15;
							if (nextPage != null) {
								return nextPage;
							}
					}
				}

			}
			// A reload goes through mUIHandler; only a next page is handed to onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(OrderPayConsumeList info) {

			if (info != null) {
				// Appends to the same list the adapter shows, then notifies; with null nothing is
				// added.
				mListItems.addAll(info.getItems());
			}
			mAdapter.notifyDataSetChanged();

			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshListView.onRefreshComplete();

			super.onPostExecute(info);
		}
	}

}
