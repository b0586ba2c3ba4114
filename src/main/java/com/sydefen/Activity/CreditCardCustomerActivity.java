/*
 * Lists partner shops for one bank card page by page, with pull-down refresh and pull-up loading
 * of more rows. onCreate reads bankcardid, builds the page-1 query, finds the views and starts
 * loadData. That fetch runs on a worker thread and posts its result to mUIHandler, which installs
 * a new adapter or switches to the empty or no-network view. GetDataTask serves the pull gestures:
 * pulling down refetches page 1 through the same handler, while pulling up works out the next page
 * from the loaded row count and appends it in onPostExecute. info, mListItems and the totals are
 * shared between these threads. A tapped row opens ShopDetailActivity with that row's fields.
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

import com.sydefen.DAO.CreditCardCustomerListDAO;
import com.sydefen.Model.Info;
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

public class CreditCardCustomerActivity extends Activity implements View.OnClickListener, PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {
	
	private static final String TAG = "CreditCardCustomerActivity";
	private View list_loading_textView, list_no_customer;
	private List<Map<String, Object>> mListItems;
	private SimpleAdapter mAdapter;
	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	static final int MENU_MANUAL_REFRESH = 0;
	static final int MENU_DISABLE_SCROLL = 1;
	private int viewtype = 3;
	/**
	 * Stays -1 only when the intent has no extras; with extras but no key, Bundle.getInt returns
	 * 0.
	 */
	private int bankcardid = -1;
	private String queryParams;
	private String customerListUrl = "http://api.service.example/shop/ShopPartnerList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
	private CreditCardCustomerListDAO customerListDAO = new CreditCardCustomerListDAO();
	/**
	 * Holds the latest page-1 result; item taps and pull-up paging both read its item list.
	 */
	private Info info = new Info();
	
	/**
	 * Codes understood by mUIHandler: LOAD_DATA shows msg.obj and ERROR shows the no-network view.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
    private static final int WHAT_DID_MORE = 2;
    private static final int WHAT_DID_ERROR = 3;
    
    /**
     * Written from worker threads; TotalRecords decides when pull-up stops requesting pages.
     */
    private int TotalPage = 0;
    private int TotalRecords = 0;
    private int CurrentRecords = 0;
    public String keyword ="";
	

	public static String MT_ACTION = "android.intent.action.START_ALARM";
	public static String MT_SERVER = "android.intent.action.START_SREVER";
	public LinearLayout container;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_customer);
		
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("koukoutuan当前版本 "+GlobalPara.getVersionName(CreditCardCustomerActivity.this)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		MyApplication.getInstance().addActivity(CreditCardCustomerActivity.this);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			bankcardid = bundle.getInt("bankcardid");
		}
		// Page size 15 here must match the 15 used in GetDataTask, or pull-up would compute the
		// wrong next page.
		queryParams = "&page=1&pagesize=15&viewType="+ viewtype+ "&bankcardid=" + bankcardid;
		initView();
		// initView must run first, because loadData calls setLoading, which uses the views found
		// there.
		loadData(customerListUrl+queryParams);
	}

	
	private View backView;
	private View no_networkView;
	private void initView() {
		backView = this.findViewById(R.id.back);
		backView.setOnClickListener(this);
		
		no_networkView = findViewById(R.id.list_no_network);
		no_networkView.setOnClickListener(this);
		
		list_no_customer = findViewById(R.id.list_no_customer);
		list_loading_textView = findViewById(R.id.list_loading_text);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.credit_card_customerlist);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new GetDataTask().execute();
			}
		});
		ImageView mTopImageView = (ImageView) findViewById(R.id.lv_backtotop);
		mPullRefreshListView.setBackToTopView(mTopImageView);
		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(this);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_MANUAL_REFRESH, 0, "Manual Refresh");
		menu.add(0, MENU_DISABLE_SCROLL, 1, mPullRefreshListView.isDisableScrollingWhileRefreshing() ? "Enable Scrolling while Refreshing" : "Disable Scrolling while Refreshing");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem disableItem = menu.findItem(MENU_DISABLE_SCROLL);
		disableItem.setTitle(mPullRefreshListView.isDisableScrollingWhileRefreshing() ? "Enable Scrolling while Refreshing" : "Disable Scrolling while Refreshing");

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_DISABLE_SCROLL:
			mPullRefreshListView.setDisableScrollingWhileRefreshing(!mPullRefreshListView.isDisableScrollingWhileRefreshing());
			break;
		case MENU_MANUAL_REFRESH:
			// Runs the same task as a pull, so what it does depends on the list's current mode.
			new GetDataTask().execute();
			mPullRefreshListView.setRefreshing(false);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Switches to the loading view, fetches on a new thread and sets info and the totals there.
	 * mUIHandler was created with the activity on the main thread, so the message is handled on
	 * the UI thread.
	 */
	private void loadData(final String url) {
		setLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				info = customerListDAO.getCusomterList(url);
				Message msg;
				if (info != null) {
					TotalPage = info.getTotalpage();
					TotalRecords = info.getTotalRecords();
					msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
					msg.obj = info;
				} else {
					msg = mUIHandler.obtainMessage(WHAT_DID_ERROR);
					// obj is null here; the ERROR branch does not read it.
					msg.obj = info;
				}
				msg.sendToTarget();
			}
		}).start();
	}
	
	/**
	 * Each successful load builds a new adapter from the received items. A null or empty item list
	 * shows the empty view instead.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				info = (Info)msg.obj;
				mListItems = info.getItems();
				if (mListItems != null && mListItems.size() > 0) {
					setlist();
					mAdapter = customerListDAO.setAdapter(CreditCardCustomerActivity.this, mListItems);
					actualListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				} else {
					setEmptyList();
				}
				break;
			case WHAT_DID_ERROR:
				setNoNetwork();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Retry: loadData switches straight to the loading view, so the no-network view shows only
		// until it runs.
		case R.id.list_no_network:
			setNoNetwork();
			loadData(customerListUrl+queryParams);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(CreditCardCustomerActivity.this, ShopDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("teamid", info.getItems().get(position).get("id").toString());
		bundle.putString("title", info.getItems().get(position).get("title").toString());
		bundle.putString("address", info.getItems().get(position).get("address").toString());
		bundle.putString("phone", info.getItems().get(position).get("phone").toString());
		bundle.putString("imgurl", info.getItems().get(position).get("imgurl").toString());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * The pull-down listener interface is left empty; refresh is driven by setOnRefreshListener in
	 * initView.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onMore() {
		
	}
	

	private class GetDataTask extends AsyncTask<Void, Void, Info> {
		@Override
		protected Info doInBackground(Void... params) {
			// Mode 1 refetches page 1 and shows it through mUIHandler; mode 2 appends the next page.
			if(mPullRefreshListView.currentMode == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH){
				Info info = customerListDAO.getCusomterList(customerListUrl+queryParams);
				if ( info != null && info.getItems() != null){
	                TotalPage = info.getTotalpage();
	                TotalRecords = info.getTotalRecords();
	                
	                mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA, info).sendToTarget();
				}
			}else if(mPullRefreshListView.currentMode == PullToRefreshBase.MODE_PULL_UP_TO_REFRESH){
				// Example with TotalRecords 40: 15 loaded gives page 15/15+1 = 2, then 30 loaded
				// gives page 3, and at 40 no request is made. Fewer than 15 rows also makes no
				// request.
				List<Map<String,Object>> loadedItems = info.getItems();
				Info addInfo = new Info();
				CurrentRecords = loadedItems.size();
                if ( CurrentRecords < TotalRecords && CurrentRecords >= 15 )
                {
                	int page = CurrentRecords/15+1;
                	Log.v(TAG,"page - "+CurrentRecords+" - "+String.valueOf(page));
                	addInfo = customerListDAO.getCusomterList(customerListUrl+"&page="+page+"&pagesize=15&viewType="+ viewtype+ "&bankcardid=" + bankcardid);
                	
                	CurrentRecords += 15;
                	
                    if ( addInfo != null && addInfo.getItems() != null )
                    {
                    	// mListItems is the same list as info.getItems(), so appending it in
                    	// onPostExecute also grows the size counted on the next pull.
                    	return addInfo;
                    }
                }
			}
			
			// Null means page 1 already went through the handler, no page was fetched, or the
			// fetch failed.
			return null;
		}

		@Override
		protected void onPostExecute(Info result) {
			// Runs on the UI thread after the fetch, so a next page is appended, the adapter (if a
			// load has made one) refreshed and the pull indicator cleared here.
			if (result != null) {
				mListItems.addAll(result.getItems());
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Each state method makes one of the four views visible and hides the others with INVISIBLE,
	 * which keeps their layout space.
	 */
	public void setLoading() {
		list_loading_textView.setVisibility(View.VISIBLE);
		no_networkView.setVisibility(View.INVISIBLE);
		mPullRefreshListView.setVisibility(View.INVISIBLE);
		list_no_customer.setVisibility(View.INVISIBLE);
	}
	
	public void setNoNetwork() {
		list_loading_textView.setVisibility(View.INVISIBLE);
		no_networkView.setVisibility(View.VISIBLE);
		mPullRefreshListView.setVisibility(View.INVISIBLE);
		list_no_customer.setVisibility(View.INVISIBLE);
	}
	
	public void setlist() {
		list_loading_textView.setVisibility(View.INVISIBLE);
		no_networkView.setVisibility(View.INVISIBLE);
		mPullRefreshListView.setVisibility(View.VISIBLE);
		list_no_customer.setVisibility(View.INVISIBLE);
	}
	
	public void setEmptyList() {
		list_loading_textView.setVisibility(View.INVISIBLE);
		no_networkView.setVisibility(View.INVISIBLE);
		mPullRefreshListView.setVisibility(View.INVISIBLE);
		list_no_customer.setVisibility(View.VISIBLE);
	}
	
	 

		/**
		 * onStop and onStart only log the lifecycle step.
		 */
		@Override
		protected void onStop() {
			super.onStop();
			Log.v(TAG, "onStop");
		}

		@Override
		protected void onStart() {
			super.onStart();
			Log.v(TAG, "onStart");

		}
	
    /**
     * Pairs with onResume so the analytics agent can time each visit to this screen.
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
