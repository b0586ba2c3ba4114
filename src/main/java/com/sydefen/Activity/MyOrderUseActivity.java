/*
 * Shows the signed-in user's orders fetched through OrderPayConsumeListDAO with the flag "Y", as a
 * pull-to-refresh list of fifteen rows per page. onCreate wires the views and calls progressshow,
 * which loads page one on a worker thread and posts the result to mUIHandler to build the adapter
 * and pick the list, empty or no-network view. GetDataTask handles later pulls: pulling down
 * reloads page one through the handler, pulling up fetches the next page and appends it in
 * onPostExecute. Tapping a row opens MyOrderKoukouActivity for that order's id.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class MyOrderUseActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ProgressDialog progressDialog;
	OrderPayConsumeListDAO orderPayConsumeListDAO= new OrderPayConsumeListDAO();
	/**
	 * Last page-one result; row clicks index its items and a pull up reads its size.
	 */
	OrderPayConsumeList list;
	private ListView listView;
	private ListView actualListView;
	/**
	 * Rows shown by mAdapter; appended pages are added to this same list.
	 */
	private List<Map<String, Object>> mListItems;
	private SimpleAdapter mAdapter;
	private UserLogin user;
	private PullToRefreshListView mPullRefreshListView;
	static final int MENU_MANUAL_REFRESH = 0;
	static final int MENU_DISABLE_SCROLL = 1;
	private View list_loading_textView;
	private View emptyView;
	private View networkView;
	
	private int TotalPage=0;
	/**
	 * Total count from the last page-one load, compared against the shown rows before a pull up
	 * fetches.
	 */
	private int TotalRecords=0;
	private int CurrentRecords=0;
	
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.useraccount_list_uselistview);
	  try {
		  // Any exception while installing the crash handler is only printed, so the screen still
		  // opens.
		  Thread.setDefaultUncaughtExceptionHandler(
				  new ExceptionHandler("koukoutuan当前版本 "+GlobalPara.getVersionName(this)));
	  }
	  catch(Exception e) {
		  e.printStackTrace();
	  }
	  MyApplication.getInstance().addActivity(this);
	  user=(UserLogin)Session.getSession().get("user");
	  progressDialog = new ProgressDialog(this);
	  progressDialog.setTitle("团购网站");
	  progressDialog.setMessage("正在载入,请稍候...");
	  TextView backTextView = (TextView) findViewById(R.id.back);
	  backTextView.setOnClickListener(this);
	  networkView = findViewById(R.id.list_no_network);
	  networkView.setOnClickListener(this);
	  emptyView = findViewById(R.id.list_no_order);
	  list_loading_textView = findViewById(R.id.list_loading_text);

	  //新生成了一个PullToRefresh
	  mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.usedlist);
	  // The direction of each pull is read inside GetDataTask from currentMode.
	  mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

		  @Override
		  public void onRefresh() {
			  // Here we use a AsyncTask to execute the pull to refresh. 
			  new GetDataTask().execute();
		  }
	  });

	  ImageView mTopImageView=(ImageView)findViewById(R.id.lv_backtotop);
	  mPullRefreshListView.setBackToTopView(mTopImageView);

	  // Row clicks are taken from the inner ListView of the pull-to-refresh wrapper.
	  actualListView = mPullRefreshListView.getRefreshableView();
	  actualListView.setOnItemClickListener(this);
	  progressshow("");

  }


@Override
public void onClick(View v)
{
	switch (v.getId()){
		
		case R.id.back:{
			finish();
			break;
		}
		// Tapping the no-network view reloads page one from scratch.
		case R.id.list_no_network:
			setNoNetwork();
			progressshow("");
			break;

	}

}

/**
 * Fetches page one on a new thread and hands the result to mUIHandler, since views may only be
 * changed on the main thread.
 */
private void progressshow(final String path)
{
	// Any open progress dialog is dismissed before the loading view takes over.
	if (progressDialog != null) progressDialog.cancel();
	setLoading();
	new Thread(new Runnable() {
                public void run() {
                        try {
							// Together the sleeps hold the loading view about 2.5 seconds before
							// the request.
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
                        try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
                        // A new DAO for each load; the handler still builds its adapter from the
                        // field DAO.
                        OrderPayConsumeListDAO orderPayConsumeListDAO=new OrderPayConsumeListDAO();
                        list=orderPayConsumeListDAO.getOrderPayConsumeList(user.getUserid(),"Y", 1,15);
                        Message msg;
    					
						// A null result is treated as a network failure and leads to the retryable
						// no-network view.
						if (list != null) {
							TotalPage=list.getTotalpage();
							TotalRecords=list.getTotalRecords();
							msg=mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
							msg.obj=list;
							
						} else {
							msg=mUIHandler.obtainMessage(WHAT_DID_ERROR);
							msg.obj=list;
							
						}
						
						msg.sendToTarget();
				}
	}).start();

}


@Override
public void onItemClick(AdapterView<?> parent, View view, int position,
		long id)
{

	// The row position indexes the loaded items directly; the order id is parsed to an Integer and
	// passed on as a string extra.
	Integer orderid=Integer.parseInt(list.getItems().get(position).get("id").toString());
	
	Intent intent = new Intent(MyOrderUseActivity.this,MyOrderKoukouActivity.class);
	Bundle bundle=new Bundle();
	bundle.putString("orderid",orderid.toString());
	intent.putExtras(bundle);
	startActivity(intent);

}




/**
 * 标记正在载入
 */
public void setLoading(){
	list_loading_textView.setVisibility(View.VISIBLE);
    networkView.setVisibility(View.INVISIBLE); 
    mPullRefreshListView.setVisibility(View.INVISIBLE); 
    emptyView.setVisibility(View.INVISIBLE); 
}



/**
 * 标记无网络
 */
public void setNoNetwork(){
	list_loading_textView.setVisibility(View.INVISIBLE);
    networkView.setVisibility(View.VISIBLE); 
    mPullRefreshListView.setVisibility(View.INVISIBLE); 
    emptyView.setVisibility(View.INVISIBLE); 
}

/**
 * 标记列表
 */
public void setlist(){
	list_loading_textView.setVisibility(View.INVISIBLE);
    networkView.setVisibility(View.INVISIBLE); 
    mPullRefreshListView.setVisibility(View.VISIBLE); 
	emptyView.setVisibility(View.INVISIBLE); 
}

/**
 * 标记空列表
 */
public void setEmptyList(){
	list_loading_textView.setVisibility(View.INVISIBLE);
    networkView.setVisibility(View.INVISIBLE); 
    mPullRefreshListView.setVisibility(View.INVISIBLE); 
    emptyView.setVisibility(View.VISIBLE); 
}

	/**
	 * Does one pull in the background: a pull down posts page one to mUIHandler, a pull up returns
	 * the next page to onPostExecute.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, OrderPayConsumeList> {
		@Override
		protected OrderPayConsumeList doInBackground(Void... params) {
			if(mPullRefreshListView.currentMode==PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH){
				OrderPayConsumeListDAO orderPayConsumeListDAO=new OrderPayConsumeListDAO();
				// A local: a failed reload keeps the shown list; the load message hands a new one over.
				OrderPayConsumeList list=orderPayConsumeListDAO.getOrderPayConsumeList(user.getUserid(),"Y", 1,15);
				if (list != null) {
					TotalPage=list.getTotalpage();
					TotalRecords=list.getTotalRecords();
					mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA, list).sendToTarget();
				}
				
			}
			else if(mPullRefreshListView.currentMode==PullToRefreshBase.MODE_PULL_UP_TO_REFRESH){
				// Next page comes from rows shown: 45 rows with TotalRecords 50 gives page =
				// 45/15+1 = 4.
				List<Map<String, Object>> items=list.getItems();
				OrderPayConsumeList addInfo=new OrderPayConsumeList();
				CurrentRecords=items.size();
				// When all records are shown no request is made and null is returned, ending the
				// refresh only.
				if(CurrentRecords < TotalRecords){
					int page = CurrentRecords/15+1;
					addInfo=orderPayConsumeListDAO.getOrderPayConsumeList(user.getUserid(),"Y", page,15);	
					// Recomputed from the item count at the next pull, so this sum is not reused.
					CurrentRecords=CurrentRecords+15;
					if (addInfo != null) {
						return addInfo;
					}
				}
					
			}
			// A reload goes through mUIHandler; only a next page is handed to onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(OrderPayConsumeList info) {
			if (info != null) {
				// New rows join the list the current adapter already holds, so notifying it is
				// enough.
				mListItems.addAll(info.getItems());
			}
			// Also reached on null, so every pull ends its refresh state.
			mAdapter.notifyDataSetChanged();
			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(info);
		}
	}
	
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private static final int WHAT_DID_ERROR=3;
	/**
	 * Handles results on the main thread: a loaded page one replaces the adapter and shows the
	 * list or empty view, an error shows the no-network view.
	 */
	private Handler mUIHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
			{
				if(msg.obj!=null){
					list=(OrderPayConsumeList)msg.obj;
					mListItems = list.getItems();
					// Building a new adapter means a reload replaces the rows rather than
					// appending.
					mAdapter = orderPayConsumeListDAO.setAdapter(MyOrderUseActivity.this, mListItems);
					actualListView.setAdapter(mAdapter);
					if (mListItems.size() != 0) setlist();
					else setEmptyList();
					mAdapter.notifyDataSetChanged();	
				}			
				break;
			}
			
			case WHAT_DID_ERROR:{
				setNoNetwork();
				break;
			}
			default:
				break;
			}

		}
	};


	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are reported to the analytics agent.
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
