/*
 * Shows a pull-to-refresh list of deal items for the current city, filtered by a sort type, an
 * area and a catalog picked from three drop-down popups. Each filter choice updates its field,
 * rebuilds searchParams and calls loadData. loadData fetches on a worker thread and posts the Info
 * to mUIHandler, which replaces mListItems, builds the adapter on the first success and picks
 * which of four state views is visible. In GetDataTask, a pull-down reloads through the same
 * handler, while a pull-up fetches the next page of 15 and appends it in onPostExecute.
 * ShowFilterHeader must run before any filter dialog opens, since it creates the popups; onResume
 * takes the city from the session.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sydefen.DAO.AreaListDAO;
import com.sydefen.DAO.CatalogsListDAO;
import com.sydefen.DAO.SortTypeListDAO;
import com.sydefen.DAO.TeamListDAO;
import com.sydefen.Model.City;
import com.sydefen.Model.Info;
import com.sydefen.R;
import com.sydefen.View.PullDownView;
import com.sydefen.View.PullToRefreshBase;
import com.sydefen.View.PullToRefreshListView;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.sydefen.commonTools.Session;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the pull-down listener with empty methods; header buttons, the no-network view and
 * list rows are all handled by onClick and onItemClick below.
 */
public class CatalogBaseActivity extends Activity implements
		PullDownView.OnPullDownListener,View.OnClickListener
,AdapterView.OnItemClickListener{
	/**
     * TAG for logging.
     */
    private static final String TAG = "CatalogBaseActivity";
    
       
    /**
     * Menu ID: Manual Refresh.
     */
    static final int MENU_MANUAL_REFRESH = 0;

    /**
     * Menu ID: Disable Scrolling while Refreshing.
     */
    static final int MENU_DISABLE_SCROLL = 1;
    
    // 闹钟动作        
    public static String MT_ACTION = "android.intent.action.START_ALARM";
    public static String MT_SERVER = "android.intent.action.START_SREVER";
      
    

    /**
     * The PullToRefreshListView on this page.
     */
    private PullToRefreshListView mPullRefreshListView;
    
    private TextView city;
    /**
     * sortid, areaid and m_catalogid start at 0 and are the three filters written into
     * searchParams; each dialog handler changes its own field and rebuilds searchParams from all
     * three, so the other two filters carry over.
     */
    private int sortid = 0;
    private int areaid = 0;
    private int m_catalogid = 0;
    /**
     * Always begins with "&" because it is appended to Teamlisturl, which already has a query
     * string; each request adds the city id, and for paging the page number, after it.
     */
    private String searchParams;
    
    /**
     * Base team-list query; every list request is this plus searchParams plus "&cityid=" and
     * city_id, with getPointParams appended last.
     */
    private String Teamlisturl = "http://api.deals.example/Team/TeamList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
    
    /**
     * Starts as CommonTools.getCurrentCityId() in onCreate and is replaced in onResume by the
     * session city when one is set.
     */
    private int city_id;
    
    // 总页数
    private int TotalPage = 0;
    // 总条数
    private int TotalRecords = 0;
    // 当前的条数
    private int CurrentRecords = 0;
    
    /**
     * State views; together with mPullRefreshListView, each of setLoading, setNoNetwork, setlist
     * and setEmptyList makes one of them visible and hides the other three.
     */
    private View networkView;
	private View emptyView;
	private View list_loading_textView;
	
	/**
	 * Null until the first successful load; created once over mListItems, so later loads only
	 * refill that list and notify.
	 */
	private SimpleAdapter mAdapter;
    private TeamListDAO teamListDAO = new TeamListDAO();
	/**
	 * Backing list shared with mAdapter; it is changed only on the UI thread, in the handler and
	 * in onPostExecute, while worker threads just hand an Info over.
	 */
	private List<Map<String, Object>> mListItems = new ArrayList<Map<String, Object>>();
	/**
	 * Message codes for mUIHandler: a finished reload versus a failed one.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_ERROR = 1;
	private ListView actualListView ;
	
	/**
	 * Created on the main thread while the activity is constructed, so messages sent from
	 * loadData's thread and from GetDataTask are handled on the UI thread.
	 */
	private Handler mUIHandler=new Handler(){

		public void handleMessage(android.os.Message msg){
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				   // A reload replaces the list rather than appending, and CurrentRecords restarts
				   // at the new size, so paging in GetDataTask counts from this first page.
				   // Example: a reply of 15 items sets CurrentRecords to 15, and the next pull-up
				   // asks for page 2.
				   mListItems.clear();
				   mListItems.addAll(((Info)(msg.obj)).getItems());
				   CurrentRecords = mListItems.size();
				// The adapter is built only on the first successful load; because it wraps
				// mListItems itself, later loads are seen after notifyDataSetChanged.
				if (mAdapter == null) {
					mAdapter = teamListDAO.setAdapter(CatalogBaseActivity.this,mListItems);
					actualListView.setAdapter(mAdapter);
				}
				// An empty reply shows the empty view instead of the list; both paths still notify
				// the adapter.
				if (mListItems.size()!=0) {
					setlist();
				}else {
					setEmptyList();
				}
				
				mAdapter.notifyDataSetChanged();
				break;
            // Only loadData sends this, when getTeamList returned null; the no-network view then
            // fills the screen, and tapping it retries through onClick.
            case WHAT_DID_ERROR:
            	setNoNetwork();
			}
		};
	};
	private City c_city;
   
	// 默认排序分类 
	private View       lawyer_class_filter;
    private TextView   m_SortListTextView;
    private View       m_SortListLayout;
    private PopupWindow m_SortListLayoutWindow;
    
    //全部地区分类
    private View       m_AreaListLayout;
    private TextView   m_AreaListTextView;
    private PopupWindow m_AreaListWindow;
    private AreaListDAO areaDao = new AreaListDAO();
    //全部分类分类
    private View       m_AllCatalogListLayout;
    private TextView   m_AllCatalogListTextView;
    private PopupWindow m_AllCatalogListLayoutWindow;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate");
        setContentView(R.layout.activity_catalog_base);
        
		try {
			// Replaces the process-wide uncaught-exception handler with one labelled with the app
			// version; if building it throws, the error is only printed and startup goes on.
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("dealsapp当前版本 "+GlobalPara.getVersionName(CatalogBaseActivity.this)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
        
    	// A "catalogsid" extra from the launching intent preselects the catalog filter; without
    	// extras it stays 0.
    	Bundle bundle = this.getIntent().getExtras();
        if(bundle!=null){
          m_catalogid = bundle.getInt("catalogsid", 0);
        }
        
        // 设置检索的参数
        searchParams = "&sortid="+sortid+"&catalogid="+m_catalogid+"&areaid="+areaid;
        
        // 增加到应用管理器中
        MyApplication.getInstance().addActivity(this);
        
        // Each header control routes to onClick, which tells them apart by view id.
        TextView defaultorder = (TextView)this.findViewById(R.id.defaultorder);
        defaultorder.setOnClickListener(this);
        
        TextView allcity = (TextView)this.findViewById(R.id.allcity);
        allcity.setOnClickListener(this);
        
        TextView allcategory = (TextView)this.findViewById(R.id.allcategory);
        allcategory.setOnClickListener(this);
        
        ImageView mapImageView = (ImageView) this.findViewById(R.id.map);
        mapImageView.setOnClickListener(this);
        
        ImageView searchimg = (ImageView) this.findViewById(R.id.search_main);
  		searchimg.setOnClickListener(this);
  		
  		TextView search_back = (TextView)this.findViewById(R.id.search_back);
        search_back.setOnClickListener(this);
        
        
        // The no-network view is clickable so a tap can retry the load.
        networkView = this.findViewById(R.id.list_no_network);
		networkView.setOnClickListener(this);
		emptyView = this.findViewById(R.id.list_empty);
		list_loading_textView = this.findViewById(R.id.list_loading_text);
		
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.teamlist);

        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	new GetDataTask().execute();
            }
            
            
        });
        
        ImageView mTopImageView = (ImageView) this
				.findViewById(R.id.lv_backtotop);
		mPullRefreshListView.setBackToTopView((mTopImageView));
		
        
        // Row clicks are taken from the inner ListView, not from the pull-to-refresh wrapper.
        actualListView = mPullRefreshListView.getRefreshableView();

        actualListView.setOnItemClickListener(this);
        
        city = (TextView)this.findViewById(R.id.city);
        city_id = CommonTools.getCurrentCityId();
        
        // 加载数据
        loadData(Teamlisturl+searchParams+"&cityid="+city_id);

        // Builds the three filter popups; they must exist before onClick can open any of them,
        // while the load started above runs asynchronously.
        ShowFilterHeader();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_MANUAL_REFRESH, 0, "Manual Refresh");
        menu.add(Menu.NONE, MENU_DISABLE_SCROLL, 1,
                mPullRefreshListView.isDisableScrollingWhileRefreshing() ?
                        "Enable Scrolling while Refreshing" :
                        "Disable Scrolling while Refreshing");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The title is reset each time the menu opens so it names what the toggle will do next.
        MenuItem disableItem = menu.findItem(MENU_DISABLE_SCROLL);
        disableItem.setTitle(mPullRefreshListView.isDisableScrollingWhileRefreshing() ?
                "Enable Scrolling while Refreshing" :
                "Disable Scrolling while Refreshing");
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_MANUAL_REFRESH:
            	// Starts a GetDataTask as a pull would; which fetch it makes depends on the list's
            	// current mode.
            	new GetDataTask().execute();
                
                mPullRefreshListView.setRefreshing(false);
                break;

            case MENU_DISABLE_SCROLL:
                mPullRefreshListView.setDisableScrollingWhileRefreshing(
                        !mPullRefreshListView.isDisableScrollingWhileRefreshing());
                
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /*
     * 加载数据
     */
    private void loadData(final String path) {
		// The loading view is shown first, so the list stays hidden until the handler picks the
		// final state.
		setLoading();
		// The network call runs off the UI thread; TotalPage and TotalRecords are written here and
		// read by GetDataTask for paging.
		new Thread(new Runnable() {
			public void run() {
				Info info =teamListDAO.getTeamList(path + CommonTools.getPointParams());
		        Message msg;
		        // A null Info means the fetch failed and leads to WHAT_DID_ERROR; a non-null one
		        // goes to WHAT_DID_LOAD_DATA.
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
    	// 首先判断网络是否可用
		int flag = CommonTools.isNetworkAvailable(this);
		Log.v("network", String.valueOf(flag));
		
		// flag 0 means no network: search, map and the three filter buttons then show a toast and
		// do nothing else, while search_back and the retry view work regardless.
		switch (v.getId()) {
		case R.id.search_main:
			if (flag == 0) {
				Toast.makeText(this, "您的网络连接出错，请确认网络已打开",
						Toast.LENGTH_LONG).show();
				break;
			}
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);	
			break;
			
		case R.id.search_back:
			this.finish();	
			break;
        case R.id.map:
        	if (flag == 0) {
				Toast.makeText(this, "您的网络连接出错，请确认网络已打开",
						Toast.LENGTH_LONG).show();
				break;
			}
			Intent intentMap = new Intent(this, TuangouMapActivity.class);
			startActivity(intentMap);	

            break;
        case R.id.allcategory:
        	if (flag == 0) {
				Toast.makeText(this, "您的网络连接出错，请确认网络已打开",
						Toast.LENGTH_LONG).show();
				break;
			}
        	this.CatalogsListDialog();
        	break;
            
        case R.id.allcity:
        	if (flag == 0) {
				Toast.makeText(this, "您的网络连接出错，请确认网络已打开",
						Toast.LENGTH_LONG).show();
				break;
			}
        	this.AreaListDialog();
            break;

        case R.id.defaultorder:
        	if (flag == 0) {
				Toast.makeText(this, "您的网络连接出错，请确认网络已打开",
						Toast.LENGTH_LONG).show();
				break;
			}
        	this.SortListDialog();
            
        	break;
        case R.id.list_no_network:
			// setNoNetwork is replaced at once by setLoading inside loadData, which reloads with
			// the current filters and city.
			setNoNetwork();
			loadData(Teamlisturl+searchParams+"&cityid="+city_id);
			break;
        }
        
    }
    
    
    /**
     * Opens the sort popup, then fetches the sort types on the calling thread and binds them; when
     * the fetch returns null the popup keeps whatever adapter and listener it already had.
     */
    public void SortListDialog() {
    	m_SortListLayoutWindow.showAsDropDown(lawyer_class_filter,0,0);
		ListView sortlist = (ListView) m_SortListLayout.findViewById(R.id.sortlist);
		final SortTypeListDAO sortTypeListDAO = new SortTypeListDAO();
		String url = "http://api.deals.example/Team/SortTypeList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
		final Info sortTypeInfo = sortTypeListDAO.getSortTypeList(url);

		if (sortTypeInfo != null) {
			// 显示排序数据
			SimpleAdapter sortAdapter = sortTypeListDAO.setAdapter(this,
					sortTypeInfo.getItems());
			sortlist.setAdapter(sortAdapter);

			// 点击排序列表
			sortlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int position, long arg3) {
							// Each sort row map carries "id" and "name"; picking one updates the
							// header label, stores sortid, rebuilds searchParams with the current
							// catalog and area, reloads and closes the popup.
							Integer sortid = (Integer) sortTypeInfo.getItems()
									.get(position).get("id");
							String sortname = (String) sortTypeInfo.getItems()
									.get(position).get("name");
							TextView order = (TextView) findViewById(R.id.defaultorder);
							order.setText(sortname);
							CatalogBaseActivity.this.sortid = sortid;
							searchParams = "&sortid=" + sortid + "&catalogid="
									+ m_catalogid + "&areaid=" + areaid;
							// 加载数据
							loadData(Teamlisturl + searchParams + "&cityid="
									+ city_id);
							m_SortListLayoutWindow.dismiss();

						}
					});
		}
    	
    	
    }
    
    public void AreaListDialog() {
    	// Fetches the top-level areas of city_id and, through getSubAreaList with -1, a sub-area
    	// list whose parent_id values show which top-level areas have children.
    	m_AreaListWindow.showAsDropDown(lawyer_class_filter,0,0);
		ListView arealist = (ListView) m_AreaListLayout.findViewById(R.id.arealist);

		String url = "http://api.deals.example/Team/AreaList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN&cityid="
				+ city_id;
		final Info AreaInfo = areaDao.getAreaList(url);
		
		final Info SubAreaInfo = areaDao.getSubAreaList(url,-1);
		
		// Binding the areas and wiring the click sit inside this try; anything thrown here ends in
		// the catch, which only shows a toast.
		try {

			SimpleAdapter sortAdapter = areaDao.setAdapter(this,
					AreaInfo.getItems());

			arealist.setAdapter(sortAdapter);

			/**
			 * 单击某个地区
			 */
			arealist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {

					Integer areaid = (Integer) AreaInfo.getItems()
							.get(position).get("areaid");
					String areaname = (String) AreaInfo.getItems().get(position)
							.get("name");

					// If any sub-area names this area as its parent_id, its children are shown
					// through getAreaList1 and the popup stays open; otherwise the area becomes
					// the filter at once. Example: choosing areaid 5 while a sub-area has
					// parent_id 5 opens that second list.
					for (Map<String, Object> map : SubAreaInfo.getItems()) {
						Integer subID = (Integer) map.get("parent_id");
						if (subID != null && subID.equals(areaid)) {//判断是否有下级地区
							getAreaList1(areaname,areaid);
							return;
						}
					}
					
					TextView allcategory = (TextView) findViewById(R.id.allcity);
					allcategory.setText(areaname);
					CatalogBaseActivity.this.areaid = areaid;
					searchParams ="&sortid="+sortid+"&catalogid="+m_catalogid+"&areaid="+areaid;
					// 加载数据
					loadData(Teamlisturl+searchParams+"&cityid="+city_id);
					m_AreaListWindow.dismiss();
				}
			});
		} catch (java.lang.Exception e) {
			 Toast.makeText(CatalogBaseActivity.this, "网络繁忙", 1000).show();
		}
    	
    	
    }

	
	// 筛选中 获取 组建 默认排序 全部城市 全部分类
    private void ShowFilterHeader() {
    	//得到分类的的父布局
    	try
    	{
    		lawyer_class_filter = this.findViewById(R.id.teamlistspinner);
        	
         	//加载全部分类列表
         	m_AllCatalogListTextView = (TextView) findViewById(R.id.allcategory);
     		m_AllCatalogListTextView.setOnClickListener( this);
    		LayoutInflater inflater = getLayoutInflater();
    		m_AllCatalogListLayout = inflater.inflate(R.layout.catalogs_list, null);
    		// Focusable and outside-touchable with a background drawable set, so a touch outside
    		// the popup can dismiss it; the same setup is repeated for the area and sort popups.
    		m_AllCatalogListLayoutWindow = new PopupWindow(m_AllCatalogListLayout,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT );
    		m_AllCatalogListLayoutWindow.setFocusable(true);
    		m_AllCatalogListLayoutWindow.setOutsideTouchable(true);
    		m_AllCatalogListLayoutWindow.update();
    		m_AllCatalogListLayoutWindow.setBackgroundDrawable(new BitmapDrawable());
    		
    		//加载城市列表
    		m_AreaListTextView = (TextView) findViewById(R.id.allcity);
    		m_AreaListTextView.setOnClickListener( this);
    		LayoutInflater inflater0 = getLayoutInflater();
    		m_AreaListLayout = inflater0.inflate(R.layout.area_list, null);
    		m_AreaListWindow = new PopupWindow(m_AreaListLayout,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT );
    		m_AreaListWindow.setFocusable(true);
    		m_AreaListWindow.setOutsideTouchable(true);
    		m_AreaListWindow.update();
    		m_AreaListWindow.setBackgroundDrawable(new BitmapDrawable());
    		
    		//加载默认排序列表
    		m_SortListTextView = (TextView) findViewById(R.id.allcategory);
    		m_SortListTextView.setOnClickListener( this);
    		LayoutInflater inflaterSort = getLayoutInflater();
			m_SortListLayout = inflaterSort.inflate(R.layout.sorttype_list, null);
			m_SortListLayoutWindow = new PopupWindow(m_SortListLayout,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT );
			m_SortListLayoutWindow.setOutsideTouchable(true);
    		m_SortListLayoutWindow.setFocusable(true);
    		m_SortListLayoutWindow.update();
    		m_SortListLayoutWindow.setBackgroundDrawable(new BitmapDrawable());
    		
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
		
    }
    



    // 设置小窗口的最大高度
    private int GetPopupWindowHeight()
    {
    	//取得WindowManager
    	WindowManager m = this.getWindowManager();
    	//取得屏幕
    	Display d = m.getDefaultDisplay();
    	// Example: a display 1280 pixels high gives (1280 - 105) * 0.6 = 705 after truncation to
    	// int.
    	int height = d.getHeight()-105;
    	return (int) (height*0.6);
    }
    
    //全部分类
    public void CatalogsListDialog() {
 
    	// The popup opens before the catalogs are fetched on the calling thread. A failed fetch, or
    	// an empty or null item list, returns with the list views unchanged.
    	m_AllCatalogListLayoutWindow.showAsDropDown(lawyer_class_filter,0,0);
    	
		ListView catalogsListView = (ListView) m_AllCatalogListLayout
				.findViewById(R.id.CatalogsListpro);
		final CatalogsListDAO cataDao = new CatalogsListDAO();
		String url = "http://api.deals.example/Team/CatalogsList2.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN&cityid="+CommonTools.getCurrentCityId();
		Info CatalogsInfo = cataDao.getCatalogsList(url);
		
        final List<Map<String, Object>> items = CatalogsInfo == null ? null : CatalogsInfo.getItems();
        
        if(items==null||items.size()==0){
        	return;
        }
        // Top-level catalogs are the rows whose parentid is 0; rows without a parentid appear at
        // neither level.
        final List<Map<String, Object>> templist = new ArrayList<Map<String, Object>>();
        for(int i=0;i<items.size();i++)
        {
        	
        	if (items.get(i).get("parentid")!=null)//如果parentid不为空
        	{
        		if((Integer)items.get(i).get("parentid")==0)
        		{
        			templist.add(items.get(i));
        		}
        	}
        	
        }

		// 显示一级分类数据
		final SimpleAdapter sortAdapter = cataDao.setAdapter(
				this, templist);
		catalogsListView.setAdapter(sortAdapter);
		
		// 点击一级分类列表，在子列表显示二级分类
		catalogsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
						
						// 二级分类
						final Integer catalogid = (Integer) templist.get(position).get("catalogsid");

						final List<Map<String, Object>> templistnew = new ArrayList<Map<String, Object>>();
						
						ListView childListView = (ListView) m_AllCatalogListLayout.findViewById(R.id.childlist);
						
						for (int i = 0; i < items.size(); i++) {
							if(items.get(i).get("parentid")!=null)
							{
								//有子节点 
								if (((Integer) items.get(i).get("parentid")).equals(catalogid)&&((Integer)items.get(i).get("parentid")!=0)) {

									templistnew.add(items.get(i));

								}	
							}
							
						}
						
						
						 final String catalogsname = (String) templist.get(position).get("name");
						 // With no children, the tapped top-level catalog becomes the filter
						 // directly and the popup closes.
						 if(templistnew.size()==0)//如果不存在二级分类，则点一级分类就刷新团购搜索数据
						 {
							 m_AllCatalogListTextView.setText(catalogsname);
							 m_catalogid = catalogid;
							 searchParams = "&sortid="+sortid+"&catalogid="+catalogid+"&areaid="+areaid;
							 loadData(Teamlisturl+searchParams+"&cityid="+city_id);
							 m_AllCatalogListLayoutWindow.dismiss();
							 
						 }
						 
						 else//存在二级分类，则点“全部“，为一级分类对应的分类；点二级分类，为相应的二级分类
						 {
							 
							 // A synthetic first row named "全部" carries the parent's catalogsid,
							 // sort and totalrecord, so choosing it filters by the whole parent
							 // catalog.
							 Map<String, Object> itemMap = new HashMap<String, Object>();
							 itemMap.put("catalogsid",catalogid);
			                 itemMap.put("name", "全部");			                 
			                 itemMap.put("sort", (Integer)templist.get(position).get("sort"));
			                 itemMap.put("parentid", 0);
			                 itemMap.put("totalrecord",(Integer)templist.get(position).get("totalrecord"));
			                 
			                 templistnew.add(0, itemMap);
							// 显示二级分类数据
							SimpleAdapter sortAdapter1 = cataDao.setChildAdapter(
									CatalogBaseActivity.this, templistnew);
							
							childListView.setVisibility(View.VISIBLE);
							childListView.setAdapter(sortAdapter1);
							
							// The listener is set again on each parent tap, so it always reads the
							// templistnew built for the parent tapped last.
							childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> arg0, View arg1,
										int position, long arg3) {

									// Position 0 is the synthetic row, so the header then shows
									// the parent's name; any other row shows its own name. Both
									// cases set m_catalogid and reload.
									final Integer catalogid = (Integer)templistnew.get(position).get("catalogsid");
									if(position!=0)
									{
										 m_AllCatalogListTextView.setText(templistnew.get(position).get("name").toString());
									}
									else
									{
										m_AllCatalogListTextView.setText(catalogsname);	
									}
									
									m_catalogid = catalogid;
									searchParams = "&sortid="+sortid+"&catalogid="+catalogid+"&areaid="+areaid;
									loadData(Teamlisturl+searchParams+"&cityid="+city_id);
									m_AllCatalogListLayoutWindow.dismiss();
							
								}
							});
							
						 }
					}
				});

	}
  	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view,int position,long arg3) {
		
		
		
		// Passes the row's "id", as a string, under "teamid" to TeamInfoActivity.
		if(mListItems!=null)
		{
			Intent intent = new Intent(this,TeamInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("teamid",mListItems.get(position).get("id").toString());
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
		
		
	}

    /**
	 * 正在加载
	 * */
	public void setLoading() {
		// Used by loadData before each fetch; the handler later switches to the list, empty or
		// no-network view.
		list_loading_textView.setVisibility(View.VISIBLE);
		networkView.setVisibility(View.INVISIBLE);
		mPullRefreshListView.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.INVISIBLE);

	}

	/**
	 * 无网络时点击重新加载
	 * */
	public void setNoNetwork() {
		list_loading_textView.setVisibility(View.INVISIBLE);
		networkView.setVisibility(View.VISIBLE);
		mPullRefreshListView.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 有数据列表
	 * */
	public void setlist() {
		list_loading_textView.setVisibility(View.INVISIBLE);
		networkView.setVisibility(View.INVISIBLE);
		mPullRefreshListView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 没有数据
	 * */
	public void setEmptyList() {
		list_loading_textView.setVisibility(View.INVISIBLE);
		networkView.setVisibility(View.INVISIBLE);
		mPullRefreshListView.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.VISIBLE);
	}
    
	/*
     * Pause纪录。
     * 
     */
    @Override  
    protected void onPause() {  
        super.onPause();  
        Log.v(TAG, "onPause");
        // MobclickAgent.onPause pairs with the MobclickAgent.onResume call in onResume for session
        // analytics.
        MobclickAgent.onPause(this);
    }

    @Override  
    protected void onStop() {  
        super.onStop();  
        Log.v(TAG, "onStop");
    }

    @Override  
    protected void onDestroy() {  
        super.onDestroy();  
        Log.v(TAG, "onDestroy");
        finish();
    }

    @Override  
    protected void onStart() {  
        super.onStart();  
        Log.v(TAG, "onStart");
    }
       
    @Override  
    protected void onResume() {  
        super.onResume();
        // The label and city_id, used in every list query, follow the session's city, so the next
        // load asks for the city shown.
        if (Session.getSession().get("city") != null) {
			c_city = (City) Session.getSession().get("city");
			if(c_city != null) {
				city.setText(c_city.getCityName());
				city_id = c_city.getCityId();
			}
		}
        MobclickAgent.onResume(this);
    }

	/**
	 * Required by PullDownView.OnPullDownListener; refreshing here goes through GetDataTask, so
	 * both methods are empty.
	 */
	@Override
	public void onRefresh() {
	}


	@Override
	public void onMore() {
	}
	
	// 设置定时器
	private void setAlarmTime(Context context, long timeInMillis) {
        // Schedules a repeating RTC_WAKEUP broadcast of MT_ACTION, starting at timeInMillis and
        // repeating every interval.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(MT_ACTION);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        // 1000 * 60 * 60 * 24 = 86,400,000 milliseconds.
        int interval = 1000 * 60 * 60 * 24;    // 24 * 60 * 60秒，1天的时间
        am.setRepeating(AlarmManager.RTC_WAKEUP, timeInMillis, interval, sender);
    }
	/**
     * 根据父地区，获取子地区
     */
    private void getAreaList1(final String strParentAreaName ,final Integer nParentID) {
		// Fetches the children of nParentID and puts a "全部" row first whose areaid is the
		// parent's, so choosing it filters by the whole parent area.
		ListView arealist1 = (ListView) m_AreaListLayout.findViewById(R.id.arealist1);
		String url = "http://api.deals.example/Team/AreaList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
		
		final Info AreaInfo1 = areaDao.getSubAreaList(url,nParentID);
		
		HashMap<String, Object> All = new HashMap<String, Object>();
		All.put("areaid", nParentID);
		All.put("name", "全部");
		AreaInfo1.getItems().add(0,All);		
		
		// 显示子区域数据
		SimpleAdapter sortAdapter1 = areaDao.setSubAdapter(
				CatalogBaseActivity.this, AreaInfo1.getItems());

		arealist1.setAdapter(sortAdapter1);

		/**
		 * 单击某个子区域
		 */
		arealist1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {

				// Whichever row is chosen, its areaid becomes the filter; only the label differs,
				// with the parent's name shown for the "全部" row.
				Integer areaid = (Integer) AreaInfo1.getItems().get(position).get("areaid");
				String areaname = (String) AreaInfo1.getItems().get(position).get("name");
				TextView allcategory = (TextView) findViewById(R.id.allcity);
				if(areaid==nParentID)//如果是全部
				{
					allcategory.setText(strParentAreaName);
				}
				else
				{
					allcategory.setText(areaname);
				}
				
				CatalogBaseActivity.this.areaid = areaid;
				searchParams ="&sortid="+sortid+"&catalogid="+m_catalogid+"&areaid="+areaid;
				// 加载数据
				loadData(Teamlisturl+searchParams+"&cityid="+city_id);
				m_AreaListWindow.dismiss();
			}
		});
	}

	/**
	 * 异步刷新数据
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Info> {

		@Override
		protected Info doInBackground(Void... params) {
			
			// Pull-down reloads the first result and posts it to mUIHandler, which replaces
			// mListItems; a failed reload posts nothing and leaves the list as it was.
			if (mPullRefreshListView.currentMode == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
				Info info = teamListDAO.getTeamList(Teamlisturl+searchParams+"&cityid="+city_id + CommonTools.getPointParams());
				if (info != null) {
					TotalPage = info.getTotalpage();
					TotalRecords = info.getTotalRecords();

					mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA, info).sendToTarget();
				}
			} else if (mPullRefreshListView.currentMode == PullToRefreshBase.MODE_PULL_UP_TO_REFRESH) {
				Info addInfo = new Info();

				int currentpage;

				// 如果当前页面的记录数小于总记录数，则执行
				if (CurrentRecords < TotalRecords) {
					currentpage = CurrentRecords / 15 + 1;
					String url = Teamlisturl + searchParams+"&cityid="+city_id + "&page="+currentpage;
					addInfo = teamListDAO.getTeamList(url + CommonTools.getPointParams());

					if (addInfo != null && addInfo.getItems() != null) {
						// Adds the page size of 15 rather than the number of rows received, so a
						// short last page still moves CurrentRecords up to or past TotalRecords.
						CurrentRecords = CurrentRecords+ 15;
						return addInfo;
					}
				}
			}

			// A reload goes through mUIHandler; only a next page is handed to onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(Info info) {
			// Appends a next page on the UI thread, redraws, then ends the refresh indicator. There is
			// no adapter to redraw while no load has succeeded yet.
			if (info != null) {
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
}
