/*
 * Shows a filterable list of shops fetched over HTTP, with popups for catalog, area and sort order
 * and two tabs that set viewType. Every filter change rebuilds searchParams and calls loadData,
 * which fetches on a new thread and posts the result to mUIHandler. The handler builds a fresh
 * adapter and makes one of four views visible: loading text, no-network view, list or empty view.
 * Pull-down refresh reloads the first page through the same handler, and pull-up fetches the next
 * page in GetDataTask and appends it to mListItems. The fields info, mListItems, TotalPage and
 * TotalRecords are written by background fetches and read on the UI thread. onCreate must find the
 * state views and call ShowFilterHeader before any load or filter click.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.sydefen.Model.LastVersion;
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

public class ShopYellowPageHeaderActivity  extends Activity implements PullDownView.OnPullDownListener, View.OnClickListener,AdapterView.OnItemClickListener{
    private static String MT_ACTION = "android.intent.action.START_ALARM";
    private static String MT_SERVER = "android.intent.action.START_SREVER";
	private static final String TAG = "ShopYellowPageHeaderActivity";
	/**
	 * Item ids shared by onCreateOptionsMenu, onPrepareOptionsMenu and onOptionsItemSelected to
	 * tell the two menu entries apart.
	 */
	private static final int MENU_MANUAL_REFRESH = 0;
	private static final int MENU_DISABLE_SCROLL = 1;
	private PullToRefreshListView mPullRefreshListView;
	private SimpleAdapter mAdapter;
	 private ListView actualListView;
	 private PopupWindow m_AreaListWindow;
	 private PopupWindow m_AllCatalogListLayoutWindow;
	 private PopupWindow m_SortListLayoutWindow;
	 private View m_AreaListLayout;
	 private View m_AllCatalogListLayout;
	 private View m_SortListLayout;
	 private int sortid=0;			//排序(0:默认 1:人气 2:离我最近) 
	 private int areaid=0;			//区域筛选
	 private int catalogid=0;		//分类筛选
	 private int viewType=0;		//展示类型(0:全部商户 1:有优惠活动的商户)
	 /**
	  * This string is built once from the four ids at construction. Changing sortid, catalogid,
	  * areaid or viewType does not update it, so every handler that changes a filter rebuilds it
	  * with the same four-key pattern, followed by the keyword, before calling loadData.
	  */
	 private String searchParams="&sortid="+sortid+"&catalogid="+catalogid+"&areaid="+areaid+"&viewType="+viewType;
	 /**
	  * Base URL of the shop list. It already carries a query string, so every request appends
	  * searchParams, "&cityid=" and the point parameters, each part starting with "&".
	  */
	 private String Teamlisturl="http://api.example/shop/ShopPartnerList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
	 private ShopListDAO  shopListDAO=new ShopListDAO();
	 /**
	  * Rows of the latest successful load. onPostExecute appends next-page rows to this list and
	  * then notifies mAdapter.
	  */
	 private List<Map<String, Object>> mListItems;
	 /**
	  * Latest list result. It is set on the fetch thread and again from msg.obj in the handler,
	  * and onItemClick reads rows from it by position.
	  */
	 private Info info=new Info();
	 private AlertDialog listDialog; 
	 private View networkView;
	 private View emptyView;
	 private View list_loading_textView;
	 /**
	  * Filled from each successful first-page fetch. TotalRecords is the limit that pull-up paging
	  * compares the current row count against.
	  */
	 private int TotalPage=0;
	 private int TotalRecords=0;
	 /**
	  * Recomputed from the row count at the start of every pull-up, so its value after a page is
	  * not carried over.
	  */
	 private int CurrentRecords=0;
	 private TextView m_AllCatalogListTextView;
	 private TextView m_AreaListTextView;
	 private TextView m_SortListTextView;
	 private LinearLayout container;
	 private LastVersion lastVersion;
	 private View filterBar;
	 /**
	  * Taken from the "url" extra and appended directly after the viewType digit. A keyword of
	  * "&k=x", for example, gives "...&viewType=0&k=x"; without a leading "&" it would run into
	  * the viewType value.
	  */
	 private String keyword="";

	/**
	 * Codes for mUIHandler: WHAT_DID_LOAD_DATA carries a non-null Info, and WHAT_DID_ERROR signals
	 * a failed fetch.
	 */
	private static final int WHAT_DID_ERROR=1;
	private static final int WHAT_DID_LOAD_DATA=0;
	// 数据加载完后使用handler更新UI
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA: {
				
				// Replacing info here keeps onItemClick's positions in step with the rows of the
				// new adapter.
				info=(Info)msg.obj;
				mListItems=info.getItems();
				
				if(mListItems!=null&&mListItems.size()>0){
					// A new adapter is built on every load, so later pull-up appends go to this
					// load's rows and not to an older list.
					mAdapter=shopListDAO.setAdapter3(ShopYellowPageHeaderActivity.this, mListItems);
				
					actualListView.setAdapter(mAdapter);
				
					setlist();
					
					mAdapter.notifyDataSetChanged();
				}else{
					setEmptyList();
				}
				
			}
				break;
				case WHAT_DID_ERROR:
				// The no-network view is clickable, and its click in onClick retries the same
				// request.
				setNoNetwork();
				break;
			}
		}
	};
	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_yellow_page_header_layout);
		MyApplication.getInstance().addActivity(this);
		Log.v("onRestart","启动onRestart");
		container = (LinearLayout) this.findViewById(R.id.home_head_container);
		// Two extras are read: "url" supplies the keyword and "catalogsid" the starting catalog
		// filter, which defaults to 0. A missing "url" leaves keyword null, and that case is
		// handled before the first load.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			keyword=bundle.getString("url");
			catalogid=bundle.getInt("catalogsid", 0);
		}
		
		
		ImageView search=(ImageView)this.findViewById(R.id.search_main);
		search.setOnClickListener(this);
		TextView  back=(TextView)this.findViewById(R.id.back);
		back.setOnClickListener(this);
		
		TextView all_shop=(TextView)this.findViewById(R.id.all_shop);
		// The tabs set only viewType and keep the other filters and the keyword, then reload from
		// the first page.
		all_shop.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
						viewType=0;
						searchParams="&sortid="+sortid+"&catalogid="+catalogid+"&areaid="+areaid+"&viewType="+viewType+keyword;
						loadData(Teamlisturl+searchParams+"&cityid="+CommonTools.getCurrentCityId());
			}});
		
		TextView  activity_shop=(TextView)this.findViewById(R.id.activity_shop);
		activity_shop.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				viewType=1;
				searchParams="&sortid="+sortid+"&catalogid="+catalogid+"&areaid="+areaid+"&viewType="+viewType+keyword;
				loadData(Teamlisturl+searchParams+"&cityid="+CommonTools.getCurrentCityId());
	        	
	        
			}});

		// These views must be found before the first loadData, because setLoading changes their
		// visibility right away.
		networkView = findViewById(R.id.list_no_network);
	    networkView.setOnClickListener(this);
	    emptyView = findViewById(R.id.list_empty);
	    list_loading_textView = findViewById(R.id.list_loading_text);
	    mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.teamlist);
		
		// One listener serves both pull directions. GetDataTask reads the list's current mode to
		// choose between a reload and a next-page fetch.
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
		
		// Must run before any filter click, since onClick shows the popups it creates and anchors
		// them under the filterBar it finds.
		ShowFilterHeader();
		searchParams="&sortid="+sortid+"&catalogid="+catalogid+"&areaid="+areaid+"&viewType="+viewType;
		if(keyword!=null&&!keyword.equals("")){
			// The keyword extra is appended to this first request, and later filter changes
			// rebuild searchParams with it. Without one the keyword is empty.
			searchParams += keyword;
		}else{
			keyword="";
		}
		// The first request uses catalogid from the extras, the default sort and area, and
		// viewType 0.
		loadData(Teamlisturl+searchParams+"&cityid="+CommonTools.getCurrentCityId());
		
		
	}
	

	
		
	/**
	 * Creates the three filter popups once, and the Dialog methods refill their lists on every
	 * open. Each popup is focusable and outside-touchable with a background drawable, so that a
	 * tap outside dismisses it. The catalog popup gets a computed height and the other two wrap
	 * their content. Any exception is printed, and popups not yet built stay null.
	 */
	private void ShowFilterHeader(){
		
		try{
			
			filterBar=this.findViewById(R.id.teamlistspinner);
			m_AllCatalogListTextView=(TextView)this.findViewById(R.id.allcategory);
			m_AllCatalogListTextView.setOnClickListener(this);
			m_AllCatalogListLayout=getLayoutInflater().inflate(R.layout.catalogs_list, null);
			m_AllCatalogListLayoutWindow= new PopupWindow(m_AllCatalogListLayout, LayoutParams.FILL_PARENT,GetPopupWindowHeight());  
			m_AllCatalogListLayoutWindow.setFocusable(true);
			m_AllCatalogListLayoutWindow.setOutsideTouchable(true);
			m_AllCatalogListLayoutWindow.update();
			m_AllCatalogListLayoutWindow.setBackgroundDrawable(new BitmapDrawable());
			
			
			
			m_AreaListTextView=(TextView)this.findViewById(R.id.allcity);
			m_AreaListTextView.setOnClickListener(this);
			
			m_AreaListLayout=getLayoutInflater().inflate(R.layout.area_list, null);
			m_AreaListWindow= new PopupWindow(m_AreaListLayout,  LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);  
			m_AreaListWindow.setFocusable(true);
			m_AreaListWindow.setOutsideTouchable(true);
			m_AreaListWindow.update();
			m_AreaListWindow.setBackgroundDrawable(new BitmapDrawable());
			
			
			
			m_SortListTextView=(TextView)this.findViewById(R.id.defaultorder);
			m_SortListTextView.setOnClickListener(this);
			
			m_SortListLayout=getLayoutInflater().inflate(R.layout.sorttype_list, null);
			m_SortListLayoutWindow= new PopupWindow(m_SortListLayout,  LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);  
			m_SortListLayoutWindow.setFocusable(true);
			m_SortListLayoutWindow.setOutsideTouchable(true);
			m_SortListLayoutWindow.update();
			m_SortListLayoutWindow.setBackgroundDrawable(new BitmapDrawable());
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}

	/**
	 * Gives 60% of the display height after subtracting 105 pixels. A 1280-pixel display gives
	 * (1280-105)*0.6 = 705, and an 800-pixel display gives 417 after truncation.
	 */
	private int GetPopupWindowHeight(){
		
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();  
		return (int)((display.getHeight()-105)*0.6);
	}
	

	
	

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(Menu.NONE, MENU_MANUAL_REFRESH, 0, "Manual Refresh");

		// The title shows the action a tap would take, so it reads "Enable" while scrolling is
		// disabled.
		String disableScrollingText = mPullRefreshListView.isDisableScrollingWhileRefreshing() ? "Enable Scrolling while Refreshing"
				: "Disable Scrolling while Refreshing";
		menu.add(Menu.NONE, MENU_DISABLE_SCROLL, 1, disableScrollingText);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// The title is refreshed each time the menu opens, because MENU_DISABLE_SCROLL flips the
		// setting after onCreateOptionsMenu has run.
		String disableScrollingText = mPullRefreshListView.isDisableScrollingWhileRefreshing() ? "Enable Scrolling while Refreshing"
				: "Disable Scrolling while Refreshing";

		MenuItem disableItem = menu.findItem(MENU_DISABLE_SCROLL);
		disableItem.setTitle(disableScrollingText);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_MANUAL_REFRESH:
				// GetDataTask acts on the list's current mode, so a manual refresh reloads or
				// pages in the same way the last pull did.
				new GetDataTask().execute();
				mPullRefreshListView.setRefreshing(false);
				break;
			case MENU_DISABLE_SCROLL:
				mPullRefreshListView.setDisableScrollingWhileRefreshing(!mPullRefreshListView.isDisableScrollingWhileRefreshing());
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Hides everything but the loading text, then fetches path plus point parameters on a new
	 * thread. A non-null result stores the totals and posts WHAT_DID_LOAD_DATA; a null result
	 * posts WHAT_DID_ERROR. A cancel is made first when listDialog is set.
	 */
	private void loadData(final String path) {
		//显示进度条
		if(listDialog!=null){
			listDialog.cancel();
		}
		setLoading();

		new Thread(new Runnable() {
			public void run() {
				// This assignment happens off the UI thread and before the message is sent. The
				// handler then assigns the same object again from msg.obj.
				info=shopListDAO.getShopList(path + CommonTools.getPointParams());
				Message msg;
					if(info!=null){
						TotalPage=info.getTotalpage();
						TotalRecords=info.getTotalRecords();
						msg=mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
						msg.obj=info;
					}else{
						msg=mUIHandler.obtainMessage(WHAT_DID_ERROR);
						msg.obj=info;
					}
					//发送消息，通知UI组件更新界面
					msg.sendToTarget();
				
			}
		}).start();
		
	}
		@Override
		public void onClick(final View source){
		
		// A flag of 0 makes search, map and the three filter headers show a toast in place of
		// their action. Back and the no-network retry do not check it.
		int flag=CommonTools.isNetworkAvailable(ShopYellowPageHeaderActivity.this);
		
		Log.v("network", String.valueOf(flag));
		
    	switch(source.getId()){
			case R.id.search_main:{
				if(flag==0){
					Toast.makeText(ShopYellowPageHeaderActivity.this, "您的网络连接出错，请确认网络已打开", Toast.LENGTH_LONG).show();
				}else{
					Intent intent =new Intent(ShopYellowPageHeaderActivity.this,SearchShopActivity.class);
					this.startActivity(intent);
				}
				
			}
				break;
			case R.id.back:
				this.finish();
				break;
			case R.id.map:{
				if(flag==0){
					Toast.makeText(ShopYellowPageHeaderActivity.this, "您的网络连接出错，请确认网络已打开", Toast.LENGTH_LONG).show();
				}else{
					
				Intent intent =new Intent(ShopYellowPageHeaderActivity.this,TuangouMapActivity.class);
				this.startActivity(intent);
					
				}
			}
				break;
			case R.id.allcategory:
				if(flag==0){
					Toast.makeText(ShopYellowPageHeaderActivity.this, "您的网络连接出错，请确认网络已打开", Toast.LENGTH_LONG).show();
				}else{
					// The popup is shown first and its list is filled by CatalogsListDialog
					// straight after. AreaListDialog and SortListDialog are used the same way
					// below.
					m_AllCatalogListLayoutWindow.showAsDropDown(filterBar,0,0);
					this.CatalogsListDialog();
				}
				break;
			case R.id.allcity:
				if(flag==0){
					Toast.makeText(ShopYellowPageHeaderActivity.this, "您的网络连接出错，请确认网络已打开", Toast.LENGTH_LONG).show();
				}else{
					m_AreaListWindow.showAsDropDown(filterBar,0,0);
					this.AreaListDialog();
				}
				
				break;
			case R.id.defaultorder:
				if(flag==0){
					Toast.makeText(ShopYellowPageHeaderActivity.this, "您的网络连接出错，请确认网络已打开", Toast.LENGTH_LONG).show();
				}else{
					m_SortListLayoutWindow.showAsDropDown(filterBar,0,0);
					this.SortListDialog();
				}
				break;
			
			
			case R.id.list_no_network:
				// loadData calls setLoading at once, so the no-network view set here is replaced
				// by the loading text until the retry ends.
				setNoNetwork();
				loadData(Teamlisturl+searchParams+"&cityid="+CommonTools.getCurrentCityId());
				break;
			
			
		}
		
		
	}
	
		/**
		 * 排序类型
		 */
    	public void SortListDialog() {
    		
    		// Fills the sort popup each time it opens with three fixed options. Their ids 0, 1 and
    		// 2 are the sortid values sent to the server.
    		ListView sortlist=(ListView)m_SortListLayout.findViewById(R.id.sortlist);
    		
    		final List<Map<String, Object>> listMapSortType=new ArrayList<Map<String,Object>>();
    		Map<String,Object> mapSortType=new HashMap<String,Object>();
    		mapSortType.put("id", 0);
    		mapSortType.put("name", "默认排序");
    		
    		listMapSortType.add(mapSortType);
    		
    		Map<String,Object> mapSortType1=new HashMap<String,Object>();
    		mapSortType1.put("id", 1);
    		mapSortType1.put("name", "人气排序");
    		listMapSortType.add(mapSortType1);
    		
    		Map<String,Object> mapSortType2=new HashMap<String,Object>();
    		mapSortType2.put("id", 2);
    		mapSortType2.put("name", "离我最近");
    		listMapSortType.add(mapSortType2);
   		
    		SortTypeListDAO sortTypeListDAO=new SortTypeListDAO();
    		
    		SimpleAdapter sortAdapter= sortTypeListDAO.setAdapter(this, listMapSortType);
    		
    		sortlist.setAdapter(sortAdapter);
          
    		sortlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			   
      		   public void onItemClick(AdapterView<?> arg0, View arg1, final int position,long arg3) {
      			 // This local sortid hides the field, so the field is set explicitly through
      			 // ShopYellowPageHeaderActivity.this a few lines below.
      			 Integer sortid=(Integer)listMapSortType.get(position).get("id");   
      			 String sortname=(String)listMapSortType.get(position).get("name");
	      		 
      			 TextView order=(TextView)findViewById(R.id.defaultorder);
      			 order.setText(sortname);
      			 
      			 ShopYellowPageHeaderActivity.this.sortid=sortid;
      			 searchParams="&sortid="+sortid+"&catalogid="+catalogid+"&areaid="+areaid+"&viewType="+viewType+keyword;
      			 loadData(Teamlisturl+searchParams+"&cityid="+CommonTools.getCurrentCityId());
      			 m_SortListLayoutWindow.dismiss();
      		   }
    		});
    	}
    	
   /**
    * 区域列表
    */
    public void AreaListDialog(){
    	
    	// Refills the area popup on each open. Choosing a row sets areaid, relabels the header and
    	// reloads from the first page.
    	final ListView arealist=(ListView)m_AreaListLayout.findViewById(R.id.arealist);
    	
    	AreaListDAO areaDao = new AreaListDAO();
    	String url="http://api.example/Team/AreaList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
    	
    	 // The area list is fetched for the current city each time the popup opens. Each row needs
    	 // an Integer "areaid" and a "name". A failed fetch leaves the popup's list as it is.
    	 final Info AreaInfo=areaDao.getAreaList(url+"&cityid="+CommonTools.getCurrentCityId());
    	if(AreaInfo==null){
    		return;
    	}
    	
    	SimpleAdapter areaAdapter= areaDao.setAdapter(this, AreaInfo.getItems());
    	
    	arealist.setAdapter(areaAdapter);
    	arealist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			   
 		   public void onItemClick(AdapterView<?> arg0, View arg1, final int position,long arg3) {
 			 // Positions index AreaInfo's items directly, which match the adapter built from the
 			 // same list.
 			 Integer areaid=(Integer)AreaInfo.getItems().get(position).get("areaid");   
 			 String areaname=(String)AreaInfo.getItems().get(position).get("name");
 			
 			 TextView allcity=(TextView)findViewById(R.id.allcity);
 			 allcity.setText(areaname);
 			 ShopYellowPageHeaderActivity.this.areaid=areaid;
 			 searchParams="&sortid="+sortid+"&catalogid="+catalogid+"&areaid="+areaid+"&viewType="+viewType+keyword;
 			 Log.v("ShopYellowPageHeaderActivity", "AreaListDialog");
 			 loadData(Teamlisturl+searchParams+"&cityid="+CommonTools.getCurrentCityId());
 			m_AreaListWindow.dismiss();
 		   }
		});

    	
    }
    /**
     * 分类列表
     */
    public void CatalogsListDialog(){
    	
    	
    	// Fetches all catalogs without a city filter and lists the top-level ones, those whose
    	// parentid is 0. A tap either filters at once or, when the parent has children, opens a
    	// child list that starts with an "all" row.
    	final ListView catalogsListView=(ListView)m_AllCatalogListLayout.findViewById(R.id.CatalogsListpro);
    	
		final CatalogsListDAO cataDao = new CatalogsListDAO();
    	String url="http://api.example/shop/ShopCatalogsList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
    	
    	Info CatalogsInfo=cataDao.getCatalogsList(url);
    	
    	if(CatalogsInfo!=null&&CatalogsInfo.getItems()!=null&&CatalogsInfo.getItems().size()>0){
    		
    		final List<Map<String, Object>> items=CatalogsInfo.getItems();
    		
    		final List<Map<String, Object>> templist=new ArrayList<Map<String, Object>>();
    		
    		for(int i=0;i<CatalogsInfo.getItems().size();i++){
    			// Rows with no parentid are skipped; otherwise the Integer is unboxed and compared
    			// with 0.
    			if(items.get(i).get("parentid")!=null&&(Integer)items.get(i).get("parentid")==0){
    				templist.add(items.get(i));
    			}
    		}
    		
    		SimpleAdapter  catalogsAdapter= cataDao.setAdapter(this, templist);
        	catalogsListView.setAdapter(catalogsAdapter);
        	
        	catalogsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  			   
      		   public void onItemClick(AdapterView<?> arg0, View arg1, final int position,long arg3) {
      			 Integer catalogid=(Integer)templist.get(position).get("catalogsid");   
      			
      			  final List<Map<String, Object>> templistnew=new ArrayList<Map<String, Object>>();
      			  
      			 ListView childListView=(ListView)m_AllCatalogListLayout.findViewById(R.id.childlist);

      			 for(int i=0;i<items.size();i++){
      				 
      				// Integer.equals matches by value, so a parentid of another boxed type would
      				// never match the chosen catalogid.
      				if(items.get(i).get("parentid")!=null&&items.get(i).get("parentid").equals(catalogid))
      				 { 
      					// Prevents a parent whose catalogsid is 0 from listing every top-level row
      					// as its children. In that case it filters directly.
      					if((Integer)items.get(i).get("parentid")!=0)
      					   templistnew.add(items.get(i));
      			
      				 }
      			 }
      			final String catalogsname=(String)templist.get(position).get("name");
      			 if(templistnew.size()==0){
      				m_AllCatalogListTextView.setText(catalogsname);
      				ShopYellowPageHeaderActivity.this.catalogid=catalogid;
      				searchParams="&sortid="+sortid+"&catalogid="+catalogid+"&areaid="+areaid+"&viewType="+viewType+keyword;
      				loadData(Teamlisturl+searchParams+"&cityid="+CommonTools.getCurrentCityId());
      				m_AllCatalogListLayoutWindow.dismiss();
      			 }else{
      				   // A synthetic first row carries the parent's catalogsid, sort and
      				   // totalrecord, so choosing it filters by the parent as a whole.
      				   Map<String, Object> itemMap=new HashMap<String, Object>();
	      			   itemMap.put("catalogsid", catalogid);
	      			   itemMap.put("name", "全部");
	      			   itemMap.put("sort", (Integer)templist.get(position).get("sort"));
	      			   itemMap.put("parentid",0);
	      			   itemMap.put("totalrecord", (Integer)templist.get(position).get("totalrecord"));
	      			   templistnew.add(0,itemMap);
	      			   
	      			  SimpleAdapter  childAdapter= cataDao.setChildAdapter(ShopYellowPageHeaderActivity.this, templistnew);
	      			  childListView.setVisibility(View.VISIBLE);
	      			  childListView.setAdapter(childAdapter);
      		    	  childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	   			   
	      		   public void onItemClick(AdapterView<?> arg0, View arg1, final int position,long arg3) {
	      			 
	      				// Row 0 is the synthetic "全部" row, so the header shows the parent's name
	      				// in place of "全部".
	      				if(position!=0){
		      				 m_AllCatalogListTextView.setText(templistnew.get(position).get("name").toString());
		      				}else{
		      					m_AllCatalogListTextView.setText(catalogsname);
		      			 }
	      			 Integer catalogid=(Integer)templistnew.get(position).get("catalogsid");
	      			ShopYellowPageHeaderActivity.this.catalogid=catalogid;
	      			 searchParams="&sortid="+sortid+"&catalogid="+catalogid+"&areaid="+areaid+"&viewType="+viewType+keyword;
	      			 loadData(Teamlisturl+searchParams+"&cityid="+CommonTools.getCurrentCityId());
	      			 
	      			m_AllCatalogListLayoutWindow.dismiss();
	      		   }
			      	});
      				
      			 }
      		   }
    		});
        	
    	}
    	
    }
    /**
     * Runs the pull gestures. Mode 1 reloads through mUIHandler and returns null, mode 2 returns
     * the next page for onPostExecute, and every path ends in onRefreshComplete.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Info> {
		@Override
		protected Info doInBackground(Void... params) {
			
			// Mode 1 reloads the first page with the current filters, through mUIHandler; a failed
			// reload keeps the shown info. Any other mode value does no fetch.
			if (mPullRefreshListView.currentMode == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
				Info info=shopListDAO.getShopList(Teamlisturl+searchParams+"&cityid="+CommonTools.getCurrentCityId() + CommonTools.getPointParams());
				
				if(info!=null){
					TotalPage=info.getTotalpage();
					TotalRecords=info.getTotalRecords();
					// The reload is handed to the handler, which swaps in a new adapter. This
					// branch then returns null, so onPostExecute only notifies and resets the
					// header.
					mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA, info).sendToTarget();
				}

			} else if (mPullRefreshListView.currentMode == PullToRefreshBase.MODE_PULL_UP_TO_REFRESH && info != null) {
				
				// Mode 2 continues from the rows of the current info, so it does nothing while a
				// failed load has left info null. It hands the next page to onPostExecute, which
				// appends it to mListItems, and leaves info itself unchanged.
				List<Map<String, Object>> items =info.getItems();
				Info addInfo=new  Info();
				CurrentRecords=items.size();
				
				if(CurrentRecords<TotalRecords){
					// Pages hold 15 rows, so the next page follows from the row count. For
					// example, 15 rows request page 2 and 30 rows request page 3.
					int page=(CurrentRecords)/15+1;
					String url=Teamlisturl+searchParams+"&page="+page+"&cityid="+CommonTools.getCurrentCityId();
					Log.v("page", String.valueOf(CurrentRecords)+"-"+String.valueOf(page));
					addInfo=shopListDAO.getShopList(url + CommonTools.getPointParams());
					
					CurrentRecords=CurrentRecords+15;
					// A failed page comes as an Info without items.
					return addInfo!=null?addInfo:new Info();
				}
				
                
			}
			// Reached when every record is already shown, when a reload has finished, or when the
			// mode is neither pull direction.
			return null;
		}

		@Override
		protected void onPostExecute(Info info) {
			// A next page is added here, on the UI thread; a failed one shows the busy toast. There
			// is no adapter to redraw while no load has shown rows yet.
			if(info!=null){
				try{
					// This also throws while mListItems is null, before any successful load; the
					// exception leads to the same toast.
					mListItems.addAll(info.getItems());
				}catch(Exception ex){
					Toast.makeText(ShopYellowPageHeaderActivity.this, "网络繁忙", 1000).show();
				}
			}
			if(mAdapter!=null){
				mAdapter.notifyDataSetChanged();
			}
            // Called on every path, including a null result, so the refresh header always returns
            // to its idle state.
            mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(info);
		}
	}
	
  
    
	/*** 商户点击**/
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, final int position, long arg3) {
		
		    // Positions index info's current rows. The id, title, address, phone and imgurl of
		    // each row must be non-null, because toString on a missing one throws.
		    Integer shopId=Integer.parseInt(info.getItems().get(position).get("id").toString());
			
			Intent intent = new Intent(this,ShopDetailActivity.class);//参数(当前界面,目标界面)
			
			Bundle bundle=new Bundle();
			// The id is parsed and then turned back into text, so an id that is not numeric throws
			// NumberFormatException before the detail screen opens.
			bundle.putString("teamid", shopId.toString());
			bundle.putString("title", info.getItems().get(position).get("title").toString());
			bundle.putString("address", info.getItems().get(position).get("address").toString());
			bundle.putString("phone", info.getItems().get(position).get("phone").toString());
			bundle.putString("imgurl", info.getItems().get(position).get("imgurl").toString());
			intent.putExtras(bundle);
			
			this.startActivity(intent); 

	}
		
	/**
	 * Places listDialog across the full width, starting 10% down the screen with 60% of its
	 * height, at the right or left top corner. A 1280-pixel display gives y = 128 and height =
	 * 768. listDialog must already be set.
	 */
	public void initDialog(boolean right){
		
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();  //为获取屏幕宽、高
		Window window = listDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
	    lp.x = 0; //新位置X坐标
	    lp.y = (int)(display.getHeight()*0.1); //新位置Y坐标
	    lp.height = (int)(display.getHeight()*0.6); //高度
	    lp.width = display.getWidth()*1; //宽度
	    if(right){
	    	lp.gravity=Gravity.RIGHT|Gravity.TOP;
	    }else{
	    	lp.gravity=Gravity.LEFT|Gravity.TOP;
	    }
	    window.setAttributes(lp);
	    
		
	}
	
	/**
	 * Each of the four state methods makes exactly one of the loading text, no-network view, list
	 * and empty view visible and hides the other three.
	 */
	public void setLoading(){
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
	 * The PullDownView callbacks do nothing, because pulls on this screen go through the
	 * PullToRefreshListView listener set in onCreate.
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
    	Log.v("ShopYellowPageHeaderActivity", "onStart");
    }
    
	@Override
	protected void onStop(){
		super.onStop();
		Log.v("ShopYellowPageHeaderActivity", "onStop");
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		Log.v("ShopYellowPageHeaderActivity", "onDestroy");
		this.finish();
	}
	
	   @Override 
	    protected void onPause() { 
	       super.onPause(); 
	       // Umeng analytics pause and resume calls, paired with the activity's own onPause and
	       // onResume.
	       MobclickAgent.onPause(this); 
	    } 
	 
	    @Override 
	    protected void onResume() { 
	       super.onResume(); 
	       MobclickAgent.onResume(this); 
	    }

	    
}
