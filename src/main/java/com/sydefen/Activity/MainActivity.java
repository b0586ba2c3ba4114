/*
 * Runs the home screen: a pull-to-refresh list of deals for the current city, a header row with an
 * auto-scrolling banner pager and category shortcut icons, and a city picker popup. Network
 * fetches run on plain threads or an AsyncTask and pass their results to mUIHandler as message
 * codes, so view updates happen on the main thread. loadData fetches the list, and
 * WHAT_DID_LOAD_DATA rebuilds the adapter in setDataAdapater, which then posts
 * WHAT_LOAD_VIEW_PAGER to fill the banner inside the adapter's header view. City selection runs
 * loadCity, the popup grid, a "city_popup_selected" broadcast and then doCityPopupSelected, which
 * reloads the list when the city stored in Session changed.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sydefen.Adapter.CityListAdapter;
import com.sydefen.Adapter.HotItemAdapter;
import com.sydefen.Adapter.ViewPageAdapter;
import com.sydefen.DAO.GetAdvListByTypeDAO;
import com.sydefen.DAO.GetInfoDAO;
import com.sydefen.DAO.GetLastVersionDAO;
import com.sydefen.DAO.TeamListDAO;
import com.sydefen.Model.City;
import com.sydefen.Model.Info;
import com.sydefen.Model.LastVersion;
import com.sydefen.R;
import com.sydefen.Service.UpdateService;
import com.sydefen.View.PullToRefreshBase;
import com.sydefen.View.PullToRefreshListView;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.sydefen.commonTools.Session;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the list's item-click listener and as the click listener for the city label, the search
 * button, the no-network view and, through HotItemAdapter.setOnClickListener, for views inside the
 * adapter's rows.
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener ,View.OnClickListener {

    /**
     * Message codes handled by mUIHandler; worker threads, the timer task and the city broadcast
     * receiver post these instead of touching views themselves.
     */
    protected static final int WHAT_DID_LOAD_DATA = 0;
    protected static final int WHAT_DID_ERROR = 1;
    protected static final int WHAT_TIMER_SCROLL = 2;
    protected static final int WHAT_LOAD_VIEW_PAGER = 3;
    private static final int WHAT_DID_LOAD_CITY = 4;
    private static final int WHAT_DID_CITY_POPUP_SELECTED = 5;
    private static final String TAG = "MainActivity";

    private TeamListDAO teamListDAO = new TeamListDAO();
    private HotItemAdapter mAdapter;
    private ListView actualListView;
    private PullToRefreshListView mPullRefreshListView;
    private List<Map<String, Object>> mListItems;
    /**
     * Query parameters for the deal list; only cityid and catalogid are changed after
     * construction.
     */
    private int sortid = 0;
    private int areaid = 0;
    private int cityid = 1;
    private int catalogid = 0;
    private int m_PageSize = 30;
    private int m_nPage = 1;
    /**
     * Built once from the field values above, so with the defaults it reads
     * "&sortid=0&catalogid=0&areaid=0&pagesize=30&page=1"; later changes to those fields do not
     * update it, and onCreate rebuilds it without pagesize and page when the intent has extras.
     */
    private String searchParams = "&sortid=" + sortid + "&catalogid=" + catalogid
            + "&areaid=" + areaid + "&pagesize="+ m_PageSize + "&page=" + m_nPage;

    /**
     * Base list request; each list load appends searchParams, then "&cityid=" with the current
     * city, then CommonTools.getPointParams().
     */
    private String Teamlisturl = "http://api.example/Team/TeamList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";

	/**
	 * Written on worker threads from each successful list response, in loadData and in
	 * GetDataTask.
	 */
	private int TotalPage;
    private int CurrentRecords;
    private int TotalRecords;

	private View emptyView, networkView, list_loading_textView;

	private ViewPager m_viewPager;
	private ViewPager m_classityViewPager;
	private String keyword = "";
    private View head_layout;
    private TextView city;
    private PopupWindow city_PopupWindow;
    private View city_layout;
    private GridView city_gridview;
    private City m_city;
    private List<View> layoutlist = new ArrayList<View>();

    private LastVersion lastVersion;
    private BroadcastReceiver cityReceiver;
    /**
     * One timer drives banner auto-scroll for the life of the activity; onDestroy cancels it.
     */
    private Timer timer = new Timer();

    /**
     * Created during construction on the main thread, so its messages run on the main looper; it
     * is where fetched data reaches the views.
     */
    private Handler mUIHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
                // A load message without a payload is ignored and leaves the loading state shown.
                if (msg.obj!= null){
                    setDataAdapater((Info)msg.obj);
                }
				break;

			case WHAT_DID_ERROR:
                setNoNetwork();
				break;

            case WHAT_TIMER_SCROLL:
                try{
                    // m_viewPager stays null until the first banner load reaches InitViewPager, so
                    // early timer ticks do nothing.
                    if (m_viewPager != null)
                    {
                        // Moves the banner one page forward per tick; the pager starts at index
                        // 1073741824 in InitViewPager, so adding one stays in range for a very
                        // long time while onPageSelected maps the index to a dot by modulo.
                        m_viewPager.setCurrentItem(m_viewPager.getCurrentItem()+1);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                break;
            case WHAT_LOAD_VIEW_PAGER:
                // Fetches the banner list for ad type 7 and the current city; this call runs
                // inside handleMessage, that is, on the main thread.
                GetAdvListByTypeDAO AdvListDAO = (GetAdvListByTypeDAO)CommonTools.getInfo(
                        "http://api.example/Advertise/GetAdvListByTypeNew.ashx?type="+"7"+
                        "&AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN"+
                        "&cityid=" + CommonTools.getCurrentCityId(),"com.sydefen.DAO.GetAdvListByTypeDAO");
                if (AdvListDAO != null)
                    InitViewPager(AdvListDAO,mAdapter.getHeaderView());
                break;
            case WHAT_DID_LOAD_CITY:
                List<Object> mListItem = ((Info) msg.obj).getListItems();
                // An empty or missing city list leaves the picker closed and shows no message.
                if (mListItem!= null && mListItem.size() >0)
                {
                    city_PopupWindow.showAsDropDown(head_layout, 0, 0);
                    city_gridview.setAdapter(new CityListAdapter(MainActivity.this, mListItem));
                }

                break;
            case WHAT_DID_CITY_POPUP_SELECTED:
                doCityPopupSelected();
                break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

        try{
            // Installs a crash handler labelled with the version name; a failure here is only
            // printed so startup continues.
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("groupbuy当前版本 " + GlobalPara.getVersionName(this)));
        }catch (Exception ex){
            ex.printStackTrace();
        }

		MyApplication.getInstance().addActivity(this);

		// 获取前一个activity的值

		Bundle bundle = getIntent().getExtras();
		// Callers may pass "url" and "catalogsid"; when extras exist, searchParams is rebuilt with
		// the given catalog and without the pagesize and page parameters.
		if (bundle != null) {
			keyword = bundle.getString("url");
			catalogid = bundle.getInt("catalogsid",0);
			searchParams = "&sortid=" + sortid + "&catalogid=" + catalogid
                    + "&areaid=" + areaid;
		}
        // Must run before loadData: setLoading uses the state views that InitView looks up, and
        // InitView also copies the session city into cityid.
        InitView();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.teamlist);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Each pull-down starts a new GetDataTask that reloads the list in the
						// background.
						new GetDataTask().execute();
					}
				});
		ImageView mTopImageView = (ImageView) findViewById(R.id.lv_backtotop);
		mPullRefreshListView.setBackToTopView(mTopImageView);
		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(this);

		// First load uses the session city if one is stored, otherwise the default cityid 1.
		loadData(Teamlisturl+searchParams+"&cityid=" + cityid);
		// Ticks start after 3 s and repeat every 3 s; they run on the timer thread and only post a
		// message.
		timer.schedule(new ViewPagerTimerTask(), 3000, 3000);

		findViewById(R.id.search_main).setOnClickListener(this);
        //友盟更新
        try {
            // Lets the update agent check over any connection, not only Wi-Fi; errors are printed
            // and swallowed so they cannot stop startup.
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            UmengUpdateAgent.update(this);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

	@Override
	protected void onStop() {
		super.onStop();
		Log.v(TAG, "onStop");
		return;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops banner ticks so the timer thread no longer posts to a finished activity.
		timer.cancel();
		// Pairs with the registerReceiver call in InitView.
		unregisterReceiver(cityReceiver);
	}

	
	/**
	 * Shows the loading state, then fetches on a new thread and replies with WHAT_DID_LOAD_DATA
	 * carrying the Info, or WHAT_DID_ERROR, which switches to the no-network view. Each call
	 * starts its own thread and earlier calls are not cancelled, so the last response to arrive
	 * sets the adapter.
	 */
	private void loadData(final String path) {
		setLoading();
		new Thread(new Runnable() {

			public void run() {
				// CommonTools.getPointParams() is appended after the city id on every list
				// request.
				Info info = teamListDAO.getTeamList(path + CommonTools.getPointParams());
				Message msg;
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

    /**
     * Fetches the city list on a new thread; a result opens the picker, while a null result shows
     * the no-network view in place of the deal list.
     */
    private void loadCity() {
        new Thread(new Runnable() {
            public void run() {
                GetInfoDAO getInfoDAO = new GetInfoDAO();
                Info mInfo = getInfoDAO.GetInfo("http://api.example/team/citylist.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN",
                        "com.sydefen.Model.City");
                Message msg;
                if (mInfo != null)
                {
                    msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_CITY);
                    msg.obj = mInfo;
                }else {
                    msg = mUIHandler.obtainMessage(WHAT_DID_ERROR);
                    msg.obj = mInfo;
                }
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * Closes the popup, then reloads only when the City stored under "city" in Session differs
     * from cityid; picking the current city again just closes the picker.
     */
    private void doCityPopupSelected(){
        city_PopupWindow.dismiss();
        if (Session.getSession().get("city") != null) {
            City innerCity = (City) Session.getSession().get("city");
            if (innerCity!= null && cityid!= innerCity.getCityId())
            {
                city.setText(((City) Session.getSession().get("city")).getCityName());
                // cityid is updated before loadData so the new request and later refreshes use the
                // chosen city.
                cityid = innerCity.getCityId();
                loadData(Teamlisturl+ searchParams + "&cityid=" + cityid);
            }
        }

    }
	  /**
     * 初始化ViewPager
     */
    private void InitViewPager(GetAdvListByTypeDAO list,View headerView) {
    	// Wires each category icon in the header to open CatalogBaseActivity with a fixed
    	// catalogsid, except the all-categories icon, which opens CatalogListActivity, and the
    	// voucher icon, which starts a keyword search; then fills the banner pager and its dot
    	// indicator.
    	ImageView lirenImgView = (ImageView)headerView.findViewById(R.id.liren);
    	lirenImgView.setOnClickListener(new View.OnClickListener() {	
    		public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,CatalogBaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("catalogsid", 3);
                intent.putExtras(bundle);
                startActivity(intent);				
    		}
    	});
    	
    	ImageView sheyingImgView = (ImageView)headerView.findViewById(R.id.sheying);
    	sheyingImgView.setOnClickListener(new View.OnClickListener() {	
    		public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,CatalogBaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("catalogsid", 7);
                intent.putExtras(bundle);
                startActivity(intent);
    		}
    	});
    	
    	ImageView qicheImgView = (ImageView)headerView.findViewById(R.id.qiche);
    	qicheImgView.setOnClickListener(new View.OnClickListener() {	
    		public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,CatalogBaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("catalogsid", 127);
                intent.putExtras(bundle);
                startActivity(intent);
    		}
    	});
    	
    	ImageView daijinquanImgView = (ImageView)headerView.findViewById(R.id.daijinquan);
    	daijinquanImgView.setOnClickListener(new View.OnClickListener() {	
    		public void onClick(View v) {
                String SearchString = "代金券";
                try {
                    // If the conversion throws, the unconverted keyword is appended to the search
                    // request as it is.
                    SearchString = CommonTools.toUTF8(SearchString);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String SearchUrl = "http://api.example/Team/SearchTeamList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN&keyword="+ SearchString;
                Intent intent = new Intent(MainActivity.this, SearchResultActivity.class);
                Bundle bundle = new Bundle();
                // SearchResultActivity receives the complete request, keyword included, under
                // "url".
                bundle.putString("url", SearchUrl);
                intent.putExtras(bundle);
                startActivity(intent);
    		}
    	});
    	
    	ImageView dangaotiandianImgView = (ImageView)headerView.findViewById(R.id.dangaotiandian);
    	dangaotiandianImgView.setOnClickListener(new View.OnClickListener() {	
    		public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,CatalogBaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("catalogsid", 103);
                intent.putExtras(bundle);
                startActivity(intent);
    		}
    	});
    	
    	ImageView zizhucanImgView = (ImageView)headerView.findViewById(R.id.zizhucan);
    	zizhucanImgView.setOnClickListener(new View.OnClickListener() {	
    		public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,CatalogBaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("catalogsid", 130);
                intent.putExtras(bundle);
                startActivity(intent);
    		}
    	});
    	
    	ImageView shfwImgView = (ImageView)headerView.findViewById(R.id.shenghuofuwu);
    	shfwImgView.setOnClickListener(new View.OnClickListener() {	
    		public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,CatalogBaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("catalogsid", 11);
                intent.putExtras(bundle);
                startActivity(intent);
    		}
    	});
    	
    	ImageView qbflImgView = (ImageView)headerView.findViewById(R.id.quanbufenlei);
    	qbflImgView.setOnClickListener(new View.OnClickListener() {	
    		public void onClick(View v) {
                // Opens CatalogListActivity rather than CatalogBaseActivity, with catalogsid
                // 100000.
                Intent intent = new Intent(MainActivity.this,CatalogListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("catalogsid", 100000);
                intent.putExtras(bundle);
                startActivity(intent);
    		}
    	});
    	
    	ImageView mrxdImgView = (ImageView)headerView.findViewById(R.id.meirixindan);
    	mrxdImgView.setOnClickListener(new View.OnClickListener() {	
    		public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,CatalogBaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("catalogsid", 0);
                intent.putExtras(bundle);
                startActivity(intent);
    		}
    	});

    	ImageView ktvImgView = (ImageView)headerView.findViewById(R.id.Ktv);
        ktvImgView.setOnClickListener(new View.OnClickListener() {	
    		public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,CatalogBaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("catalogsid", 106);
                intent.putExtras(bundle);
                startActivity(intent);
    		}
    	});
    	
    	ImageView meishiImgView = (ImageView)headerView.findViewById(R.id.meishi);
    	meishiImgView.setOnClickListener(new View.OnClickListener() {	
    		public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,CatalogBaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("catalogsid", 1);
                intent.putExtras(bundle);
                startActivity(intent);
    		}
    	});
    	
    	ImageView jdImgView = (ImageView)headerView.findViewById(R.id.jiudian);
    	jdImgView.setOnClickListener(new View.OnClickListener() {	
    		public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,CatalogBaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("catalogsid", 8);
                intent.putExtras(bundle);
                startActivity(intent);
    		}
    	});
    	 
    	ImageView hgImgView = (ImageView)headerView.findViewById(R.id.huoguo);
    	hgImgView.setOnClickListener(new View.OnClickListener() {	
    		public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,CatalogBaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("catalogsid", 96);
                intent.putExtras(bundle);
                startActivity(intent);
    		}
    	});   

    	ImageView dyxyImgView = (ImageView)headerView.findViewById(R.id.dianying);
    	dyxyImgView.setOnClickListener(new View.OnClickListener() {	
    		public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,CatalogBaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("catalogsid", 2);
                intent.putExtras(bundle);
                startActivity(intent);
    		}
    	});
    	
    	ImageView zlxyImgView = (ImageView)headerView.findViewById(R.id.zuliaoxiyu);
    	zlxyImgView.setOnClickListener(new View.OnClickListener() {	
    		public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,CatalogBaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("catalogsid", 107);
                intent.putExtras(bundle);
                startActivity(intent);
    		}
    	});
    	
    	ImageView xxylImgView = (ImageView)headerView.findViewById(R.id.xiuxianyule);
    	xxylImgView.setOnClickListener(new View.OnClickListener() {	
    		public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,CatalogBaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("catalogsid", 6);
                intent.putExtras(bundle);
                startActivity(intent);
    		}
    	});
        // The banner pager lives in the adapter's header view, so it is looked up there and
        // replaced each time the list is rebuilt.
        m_viewPager = (ViewPager)headerView.findViewById(R.id.viewpager);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Any exception while building the adapter is dropped, leaving the pager without an
        // adapter; the page listener below is still attached.
        try{
            m_viewPager.setAdapter(new ViewPageAdapter(MainActivity.this,list.getItems()));
        }catch (Exception ex){
        }
        // The dot strip is looked up in the activity layout, not in headerView.
        final LinearLayout dotContain = (LinearLayout)findViewById(R.id.dot_contain);
        // Starts near the middle of the int range so the banner can scroll far in either
        // direction; with 3 banner items this index maps to dot 1073741824 % 3 = 1.
        m_viewPager.setCurrentItem(1073741824);
        m_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Lights dot position % n, where n is the number of banner items, and clears every
            // other dot; for example, with 4 items page 1073741829 lights dot 1.
            public void onPageSelected(int position) {
                for(int i =0;i<dotContain.getChildCount();i++){
                    if(position%list.getItems().length!=i){
                        ImageView imgview = (ImageView)dotContain.getChildAt(i);
                        // The strip may hold fewer dots than the modulo gives, so missing children
                        // are skipped.
                        if (imgview != null){
                            imgview.setImageResource(R.drawable.dot_none1);
                        }
                    }
                }
                ImageView imgview = (ImageView)dotContain.getChildAt(position%list.getItems().length);
                if (imgview != null){
                    imgview.setImageResource(R.drawable.dot_selected1);
                }
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Popup height is 60% of the display height after subtracting 100 px; for example, a 1280 px
     * display gives (1280 - 100) * 0.6 = 708 px.
     */
    private int GetPopupWindowHeight(){
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        return  (int)((  d.getHeight()-100)*0.6);
    }

    private void InitView() {

        // Uses a city saved in Session, if there is one, so the first list load asks for that city
        // instead of the default 1.
        if (Session.getSession().get("city") != null)
        {
            m_city = (City)Session.getSession().get("city");
            if (cityid != m_city.getCityId())
                cityid = m_city.getCityId();
        }

        head_layout = findViewById(R.id.colletion_list_head_layout);
        city        = (TextView) findViewById(R.id.city);
        city.setOnClickListener(this);
        // Inflated without a parent because it becomes the popup's content view.
        city_layout = getLayoutInflater().inflate(R.layout.city_list, null);
        city_gridview = (GridView) city_layout.findViewById(R.id.city_gridview);

        // Focusable and outside-touchable, with a background drawable set, so touching outside the
        // popup or pressing back dismisses it.
        city_PopupWindow = new PopupWindow(city_layout, ViewGroup.LayoutParams.MATCH_PARENT, GetPopupWindowHeight());
        city_PopupWindow.setFocusable(true);
        city_PopupWindow.setOutsideTouchable(true);
        city_PopupWindow.update();
        city_PopupWindow.setBackgroundDrawable(new BitmapDrawable());

        IntentFilter filter = new IntentFilter();
        filter.addAction("city_popup_selected");
        // Hands the selection off to the handler; registered here and unregistered in onDestroy,
        // so InitView must run only once per activity instance.
        registerReceiver(cityReceiver = new BroadcastReceiver() {
                             public void onReceive(Context context, Intent intent) {
                                 String action = intent.getAction();
                                 try {
                                     // A null action would throw here; the catch prints it and
                                     // ignores the broadcast.
                                     if(action.equals("city_popup_selected")){
                                         mUIHandler.obtainMessage(WHAT_DID_CITY_POPUP_SELECTED).sendToTarget();
                                     }
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                 }
                             }
                         }, filter);


        list_loading_textView = findViewById(R.id.list_loading_text);

        networkView = findViewById(R.id.list_no_network);
        // Tapping the no-network view retries the list load in onClick.
        networkView.setOnClickListener(this);
        emptyView = findViewById(R.id.list_empty);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the session city name each time the screen returns to the front; the list itself
        // is not reloaded here.
        if (Session.getSession().get("city") != null)
            city.setText(((City) Session.getSession().get("city")).getCityName());
        MobclickAgent.onResume(this);
    }

	/**
	 * Each of the four state methods makes exactly one of loading text, no-network view, list or
	 * empty view visible and sets the rest to INVISIBLE, so they keep their layout space.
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

	public void setEmptyList() {
		this.list_loading_textView.setVisibility(View.INVISIBLE);
		this.networkView.setVisibility(View.INVISIBLE);
		this.mPullRefreshListView.setVisibility(View.INVISIBLE);
		this.emptyView.setVisibility(View.VISIBLE);
	}

    //点击退出弹出Dialog
	protected void exitdialog() {
		// Confirming calls MyApplication.exit(); cancelling only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
                        // 退出应用程序
                        MyApplication.getInstance().exit();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

    /**
     * Back with repeat count 0 opens the exit dialog, so holding the key does not stack dialogs;
     * super is not called and false is returned for every key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (event.getRepeatCount() == 0) {
                exitdialog();
            }
        }
        return false;

    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}

	// 列表元素点击事件
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Parses the row map's "id" entry as an integer and passes it to TeamInfoActivity as a
		// string under "teamid".
		Integer teamid = Integer.parseInt(((Map<String, Object>) mAdapter.getItem(position)).get("id").toString());
		Intent intent = new Intent(MainActivity.this, TeamInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("teamid", teamid.toString());
		intent.putExtras(bundle);
		startActivity(intent);
	}

    public void onClick(View v) {
        // A flag of 0 means no network; only the city and search buttons check it.
        int flag = CommonTools.isNetworkAvailable(MainActivity.this);
        switch (v.getId()) {
            case R.id.city:
                if (flag == 0) {
                    Toast.makeText(MainActivity.this, "您的网络连接出错，请确认网络已打开", Toast.LENGTH_LONG).show();
                } else {
                    loadCity();
                }
                break;

            case R.id.search_main:
                if (flag == 0) {
                    Toast.makeText(MainActivity.this, "您的网络连接出错，请确认网络已打开", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.list_no_network:
                // loadData switches straight to the loading state, so the no-network view only
                // shows again if the retry fails.
                setNoNetwork();
                loadData(Teamlisturl+searchParams+"&cityid=" + cityid);
                break;

            // This id is not looked up in this class; clicks on it arrive through the adapter,
            // which receives this listener in setDataAdapater.
            case R.id.view_all_tuangou:
                Intent intent = new Intent(MainActivity.this, CatalogBaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("catalogsid", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //为控件绑定数据源
    private void setDataAdapater(Info my_info){
        // Modifies the returned item list in place: a leading {"type":"header"} map and a trailing
        // {"type":"footer"} map are added, so 30 deals become 32 rows. A new HotItemAdapter is
        // built on every load or refresh, and the banner is then fetched again into its header.
        if (my_info != null)
        {
            mListItems = my_info.getItems();
            Map<String,Object> Header = new HashMap<String,Object>();
            Header.put("type","header");
            mListItems.add(0,Header);

            Map<String,Object> Footer = new HashMap<String,Object>();
            Footer.put("type","footer");
            mListItems.add(Footer);

            mAdapter = new HotItemAdapter(this, mListItems);
            mAdapter.setOnClickListener(this);
            mAdapter.PreloadData();

            if (mAdapter != null)
            {
                actualListView.setAdapter(mAdapter);

                if (mListItems.size() != 0)
                    setlist();
                else
                    setEmptyList();

                // Posted to the handler rather than called directly, so the banner loads after
                // this adapter is attached to the list.
                mUIHandler.sendEmptyMessage(WHAT_LOAD_VIEW_PAGER);

                mAdapter.notifyDataSetChanged();
            }else
                Toast.makeText(MainActivity.this,"网络连接有误！",1000).show();
        }
    }

    /**
     * Reads the installed package's versionCode; flag 0 asks the package manager for no extra
     * data.
     */
    private int getVersionCode() throws PackageManager.NameNotFoundException{
        // 获取packagemanager的实例
        int versionCode = 0;
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息

        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
        versionCode = packInfo.versionCode;
        return versionCode;
    }
    /**
     * Fetches the latest version record and, with flag 1, compares it with the installed
     * versionCode after parsing it as a float: installed 12 against "13" shows the update dialog,
     * and against "12.0" does nothing. Any other flag shows the server message as a toast. Fetch
     * and parse errors are printed and swallowed; only NameNotFoundException from getVersionCode
     * escapes.
     */
    public void checkVersion() throws PackageManager.NameNotFoundException {
        int versionCode = getVersionCode();
        try {
            GetLastVersionDAO getLastVersionDAO = new GetLastVersionDAO();
            lastVersion = getLastVersionDAO.getLastVersion();
            if (lastVersion != null)
            {
                if( lastVersion.getFlag() == 1 ){
                    float lastversion= Float.valueOf(lastVersion.getVersion());
                    Log.v("version", lastversion+"");
                    if (versionCode != lastversion)
                    {
                        Log.v("version", "版本更新中");
                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        alert.setTitle("软件升级")
                                .setMessage(getString(R.string.new_version_tips) + lastVersion.getMsg())
                                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int which) {
                                        // UpdateService receives the app name and the download URL
                                        // from the version record.
                                        Intent updateIntent = new Intent(MainActivity.this, UpdateService.class);
                                        updateIntent.putExtra("app_name", getResources().getString(R.string.app_name));
                                        updateIntent.putExtra("apk_url", lastVersion.getUrl());
                                        startService(updateIntent);
                                    }
                                }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alert.create().show();
                    }
                }
                else
                {
                    Toast.makeText(this, lastVersion.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Background refresh for the pull gesture; only pull-down mode fetches, so any other mode
     * returns null, which setDataAdapater ignores.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Info> {

        // 后台处理部分
        @Override
        protected Info doInBackground(Void... params) {
            Info info = null;

            // 1: pull-down refresh mode
            if (mPullRefreshListView.currentMode == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
                info = teamListDAO.getTeamList(Teamlisturl+searchParams+"&cityid=" + cityid + CommonTools.getPointParams());
                if (info != null) {
                    TotalPage = info.getTotalpage();
                    TotalRecords = info.getTotalRecords();
                    // mListItems is replaced again in setDataAdapater when onPostExecute runs.
                    mListItems = info.getItems();
                }
            }
            return info;
        }

        // 更新UI
        @Override
        protected void onPostExecute(Info info) {
            // Notifies the current adapter before setDataAdapater swaps in a new one.
            mAdapter.notifyDataSetChanged();
            setDataAdapater(info);
            // 通知相应UI回弹
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(info);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Runs on the Timer's own thread; posting WHAT_TIMER_SCROLL moves the page change onto the
     * main thread.
     */
    class ViewPagerTimerTask extends TimerTask {

        @Override
        public void run() {
            mUIHandler.sendEmptyMessage(WHAT_TIMER_SCROLL);
        }

    }
}
