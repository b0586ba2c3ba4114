/*
 * Shows the team search results for a query URL passed in the launching intent's "url" extra.
 * loadData fetches the first page on a worker thread and posts the Info, or an error code when the
 * DAO returns null, to mUIHandler. The handler rebuilds the adapter and switches among four views:
 * loading, no network, list and empty. A pull on the list starts GetDataTask. Pulling down
 * refetches the first page through the same handler, and pulling up requests the next page and
 * appends its rows in onPostExecute. The shared fields info, TotalPage and TotalRecords are
 * written by the background threads and read on the UI thread.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydefen.Adapter.TeamAdapter;
import com.sydefen.DAO.TeamListDAO;
import com.sydefen.Model.Info;
import com.sydefen.R;
import com.sydefen.View.PullToRefreshBase;
import com.sydefen.View.PullToRefreshListView;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchResultActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	 /**
	  * Inner ListView of the pull-to-refresh wrapper; it holds the adapter and receives item
	  * clicks.
	  */
	 private ListView actualListView;
	 private TeamAdapter mAdapter;
	 /**
	  * Message codes shared by loadData, GetDataTask and mUIHandler.
	  */
	 private static final int WHAT_DID_LOAD_DATA = 0;
     private static final int WHAT_DID_ERROR = 3;
	 TeamListDAO teamListDAO = new TeamListDAO();
	 /**
	  * Latest loaded page; onItemClick indexes its items by position and a pull-up counts its
	  * items.
	  */
	 Info info = new Info();
	 private List<Map<String, Object>> mListItems;
	 private PullToRefreshListView mPullRefreshListView; 
	 /**
	  * Set from every successful fetch; a pull-up compares the shown row count against
	  * TotalRecords.
	  */
	 private int TotalPage;
	 private int TotalRecords;
	 private int CurrentRecords;
	 
	 private View networkView,emptyView;
	 private View list_loading_textView;//数据加载中
	 /**
	  * Base query; later pages are requested by appending "&page=N", so it must already contain a
	  * query string.
	  */
	 String searchUrl = "";
   static final int MENU_MANUAL_REFRESH = 0;
   static final int MENU_DISABLE_SCROLL = 1;
   
    List<String> teamidList =new ArrayList<String>();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_layout);
		// Installs a process-wide crash handler tagged with the version name; if this throws,
		// startup still continues.
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("koukoutuan当前版本 "+GlobalPara.getVersionName(this)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		MyApplication.getInstance().addActivity(this);
		//挂载组件
		TextView back = (TextView) findViewById(R.id.search_back);
	    back.setOnClickListener(this);
	    
	    //获取传递url
	    Bundle bundle = getIntent().getExtras();
	    // The launching intent must carry extras with "url"; without extras getExtras returns null
	    // and this line throws.
	    searchUrl =bundle.getString("url");
	    
	    networkView = findViewById(R.id.list_no_network);
		networkView.setOnClickListener(this);
		list_loading_textView = findViewById(R.id.list_loading_text);
		emptyView = findViewById(R.id.list_empty);
	  
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.teamlist);
        // Each pull starts a new task, which reads the pull direction from currentMode once it
        // runs.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                    // Do work to refresh the list here.
                    new GetDataTask().execute();
            }
        });
        
         // ===设置点击回到顶部
		ImageView mTopImageView = (ImageView) findViewById(R.id.lv_backtotop);
		mPullRefreshListView.setBackToTopView(mTopImageView);
			
		// The adapter and click listener go on this inner list, not on the wrapper.
		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(this);
		// 显示数据
		loadData(searchUrl);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.more, menu);
		return true;
	}
	
	  /**
	   * Created on the main thread, so handleMessage runs there and may touch views posted from
	   * worker threads.
	   */
	  private Handler mUIHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WHAT_DID_LOAD_DATA:
					if(msg.obj!=null){
						
						//提取info信息
						info = (Info)msg.obj;
						
						//提取items信息
		    			mListItems = info.getItems();
		    			
		    			// A fresh adapter on every load drops any rows appended by earlier
		    			// pull-ups, so a pull-down resets the list to page one.
		    			mAdapter = new TeamAdapter(SearchResultActivity.this,info.getItems(),true);

		    			actualListView.setAdapter(mAdapter);
		    			if(mListItems.size()!=0){
		    				setlist();
		    			}else{
		    				setEmptyList();
		    			}	   		
		    			mAdapter.notifyDataSetChanged();  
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
		
		/**
		 * Shows the loading view first, then fetches on a new thread and reports back through
		 * mUIHandler.
		 */
		private void loadData(final String path){
			setLoading();
			new Thread(new Runnable(){			
				@Override
				public void run() {
					try{
						Message msg;
						info = teamListDAO.getTeamList(path);
						if(info!=null){
							TotalPage = info.getTotalpage();
							TotalRecords = info.getTotalRecords();
			    			// obtainMessage binds the message to mUIHandler; sendToTarget below
			    			// delivers it on the UI thread.
			    			msg=mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
			    			msg.obj = info;
						}else{
							msg=mUIHandler.obtainMessage(WHAT_DID_ERROR);
							msg.obj = info;
						}				
						msg.sendToTarget();
					}catch(Exception e){
						e.printStackTrace();
					}
				}

			}).start();
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_back:
				this.finish();
				break;
				
			case R.id.list_no_network:
				// loadData immediately calls setLoading, so the loading view replaces the retry
				// view at once.
				setNoNetwork();		
				loadData(searchUrl);
				break;
			default:
				break;
			}		
		}
		
		// 点击单个项目事件
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			try{
				// The "id" value must parse as an integer (for example "42"); a missing key or
				// non-numeric value lands in the catch.
				Integer teamid = Integer.parseInt(info.getItems().get(position).get("id").toString());
	        	Intent intent = new Intent(SearchResultActivity.this,TeamInfoActivity.class);
	        	Bundle bundle = new Bundle();
	        	bundle.putString("teamid", teamid.toString());
	        	intent.putExtras(bundle);
	        	startActivity(intent);     		
			}catch(Exception e){
				Toast.makeText(SearchResultActivity.this,"网络繁忙", 1000).show();
			}

		}
//加载中状态
		public void setLoading(){
			// Each of these four state methods leaves exactly one of the four views visible;
			// INVISIBLE keeps their layout space.
			list_loading_textView.setVisibility(View.VISIBLE);
			networkView.setVisibility(View.INVISIBLE);
			mPullRefreshListView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
		}
		public void setNoNetwork(){
			list_loading_textView.setVisibility(View.INVISIBLE);
			networkView.setVisibility(View.VISIBLE);
			mPullRefreshListView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
		}
		public void setlist(){
			list_loading_textView.setVisibility(View.INVISIBLE);
			networkView.setVisibility(View.INVISIBLE);
			mPullRefreshListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
		}
		
		public void setEmptyList(){
			list_loading_textView.setVisibility(View.INVISIBLE);
			networkView.setVisibility(View.INVISIBLE);
			mPullRefreshListView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
		}
		
		
		/**
		 * Runs one pull-to-refresh action in the background and ends the refresh animation when it
		 * finishes.
		 */
		private class GetDataTask extends AsyncTask<Void, Void, Info> {		
			@Override
			protected Info doInBackground(Void... params) {
				// Simulates a background job.
				try {
					// Fixed four-second pause before any fetch, so the result arrives no sooner
					// than that.
					Thread.sleep(4000);
				} catch (InterruptedException e) {
				}
				
				// 1: 下拉刷新, 2: 上拉加载更多
				if(mPullRefreshListView.currentMode==PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH){
					// A failed reload keeps the shown info; a new one is taken over in mUIHandler.
					Info info = teamListDAO.getTeamList(searchUrl);
					if(info!=null){
						TotalPage = info.getTotalpage();
						TotalRecords = info.getTotalRecords();
						// The method then returns null, so onPostExecute appends nothing and the
						// handler rebuilds the list instead.
						mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA, info).sendToTarget();
					}
				}
				else if(mPullRefreshListView.currentMode==PullToRefreshBase.MODE_PULL_UP_TO_REFRESH){
					// Here info is the activity field, the page most recently loaded, not the
					// local from the pull-down branch.
					List<Map<String, Object>> tempList = info.getItems();
					Info moreInfo = new Info();
					CurrentRecords = tempList.size();
					Log.v("searchUrl",searchUrl);
					Log.v("Records",TotalRecords+"-"+CurrentRecords);
					
						if(CurrentRecords < TotalRecords ){
						// Assumes 15 rows per page: with 30 rows shown, 30/15+1 requests page 3.
						int page = CurrentRecords/15+1;
						String getUrl = searchUrl+"&page="+page;
						Log.v("page",CurrentRecords+"-"+String.valueOf(page));
						moreInfo = teamListDAO.getTeamList(getUrl);
						CurrentRecords = CurrentRecords+15;
						if(moreInfo!=null){
							// Rows are appended to mListItems in onPostExecute, which only notifies
							// the existing adapter and never builds a new one.
							return moreInfo;
						}
					}
					}
			
				// Reached after a pull-down, when all rows are already shown, or when the
				// next-page fetch returned null.
				return null;
			}
			
			
			@Override
			protected void onPostExecute(Info info) {
				// Runs on the UI thread; the refresh is ended for every outcome, including null.
				if(info!=null){
					mListItems.addAll(info.getItems());
				}
				mAdapter.notifyDataSetChanged();    
				// call onRefreshComplete when the list has been refreshed.
				mPullRefreshListView.onRefreshComplete();
				
				super.onPostExecute(info);
			}
		}
		
		@Override
		protected void onPause() {
			
			super.onPause();
			// Umeng session tracking is paired with the pause and resume lifecycle.
			MobclickAgent.onPause(this);
		}
		@Override
		protected void onResume() {
			
			super.onResume();
			MobclickAgent.onResume(this);
		}
		
}
