/*
 * Shows a launch splash, optionally with a downloaded advertisement image, and then turns into a
 * five-tab host that runs each tab's activity through the ActivityGroup's local activity manager.
 * onCreate starts a location lookup, loads cached settings and configures the image loader. It
 * then starts GetDataTask, which fetches the ad bitmap off the main thread and hands it to
 * mMainHandler. The handler times the splash and calls CloseLayout, which builds the tab bar via
 * loadView and removes the splash view; a tap on the splash goes there at once. The mSplashing
 * flag separates the splash phase from the tab phase for the handler and the options menu.
 */
package com.sydefen.Activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.sydefen.Adapter.MenuAdapter;
import com.sydefen.DAO.LanuchAdvDAO;
import com.sydefen.Model.City;
import com.sydefen.Model.ConfigInfo;
import com.sydefen.Model.LanuchAdvInfo;
import com.sydefen.R;
import com.sydefen.commonTools.BroadcastManager;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.FileCache;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.ImageFileCache;
import com.sydefen.commonTools.MyApplication;
import com.sydefen.commonTools.Session;
import com.mobile.Crash.ExceptionHandler;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Extends ActivityGroup so each tab's activity can run inside this one, with its window's decor
 * view placed in m_container.
 */
@SuppressWarnings("deprecation")
public class SplashLogoActivity extends ActivityGroup implements View.OnClickListener {

	private static final String TAG = "SplashLogoActivity";
	// UI资源数组
	private int[] topbar_image_array_on = { R.drawable.ic_menu_deal_on,
			R.drawable.icon_life_on, R.drawable.icon_tabbar_shop_selected,
			R.drawable.ic_menu_user_on, R.drawable.ic_menu_more_on };
	/**
	 * The off, on and text arrays are parallel: position i in each describes tab i, and
	 * SwitchActivity maps the same index to an activity, so all three must keep the same order and
	 * length (five).
	 */
	private int[] topbar_image_array_off = { R.drawable.ic_menu_deal_off,
			R.drawable.icon_life_off, R.drawable.icon_tabbar_shop,
			R.drawable.ic_menu_user_off, R.drawable.ic_menu_more_off };
	private String[] topbar_text_array = { "团购", "生活", "黄页", "我的", "更多" };
	private GridView gvTopBar;
	private LinearLayout m_container;
	private MenuAdapter topImgAdapter;
	/**
	 * Scan interval in milliseconds for the location client; the listener stops the client after
	 * the first fix.
	 */
	private static final int UPDATE_TIME = 5000;
	protected static final int MSG_CLOSE_LAYOUT = 13;
	protected static final int MSG_SHOW_LAYOUT1 = 12;
	/**
	 * Splash message sequence: MSG_SHOW_LAYOUT when the ad fetch ends, MSG_SHOW_LAYOUT1 to paint
	 * the ad, MSG_CLOSE_LAYOUT to leave the splash.
	 */
	protected static final int MSG_SHOW_LAYOUT = 10;
	/**
	 * True from onCreate until CloseLayout; while true, handler messages take effect and the
	 * options menu is withheld.
	 */
	private boolean mSplashing;
	private static final int MENU_ADD_TASK = 0;
	private static final int MSG_REFRESH_MSG_COUNT = 11;

	private BroadcastReceiver m_broadcastReceiver;

	private ConfigInfo config = new ConfigInfo();

	private City city = new City();
	private LocationClient locationClient = null;
	/**
	 * Static, so the last fix outlives this instance; it is also stored in the Session under
	 * "Mlocation".
	 */
	private static BDLocation Mlocation;
	/**
	 * Tab index from the launching intent's "id" extra, kept as a string and parsed when the tab
	 * bar is built; null selects tab 0.
	 */
	private String activityid = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_logo);
		// Initialised before the Register call below, which goes through
		// BroadcastManager.Instance().
		BroadcastManager.InitInstance(this);
		
	     try{
	         // Routes uncaught exceptions to ExceptionHandler, labelled with the app version name;
	         // a failure here is only printed and startup goes on.
	         Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("koukoutuan当前版本 "+GlobalPara.getVersionName(SplashLogoActivity.this))); 
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
		MyApplication.getInstance().addActivity(this);
		mSplashing = true;

		splashImageView = findViewById(R.id.splace_layout);
		Bundle bundle = this.getIntent().getExtras();
		// An "id" extra asks for a specific tab, so the splash view is hidden; the splash timers
		// still run and close it.
		if (bundle != null) {
			if (bundle.get("id") != null) {
				activityid = bundle.get("id").toString();
				splashImageView.setVisibility(View.GONE);
			} else {
				splashImageView.setVisibility(View.VISIBLE);
			}
		} else {
			splashImageView.setVisibility(View.VISIBLE);
		}

		// Tapping the splash skips the wait; see onClick.
		splashImageView.setOnClickListener(this);

		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(LocationClientOption.NetWorkFirst); // 设置定位优先级
		option.setProdName("Locationkoukoutuan"); // 设置产品线名称
		option.setScanSpan(UPDATE_TIME);
		locationClient.setLocOption(option);
		try {
			// Exceptions from starting the client are only logged, so the splash continues without
			// a location.
			locationClient.start();
			locationClient.requestLocation();
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
		}
		// Only non-null fixes are handled, and the first one stops the client, ending the 5000 ms
		// periodic scanning.
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					Mlocation = location;
					// Latitude and longitude are scaled by 1e6 and truncated to int, so 38.5
					// becomes 38500000. This string is only logged; the lists send the fix kept below in
					// degrees (CommonTools.getPointParams).
					String point = new StringBuilder()
							.append((int) (location.getLatitude() * 1e6))
							.append(",")
							.append((int) (location.getLongitude() * 1e6))
							.toString();
					Log.v(TAG, "point - " + point);
					Session.getSession().put("Mlocation", Mlocation);
					locationClient.stop();
				}

			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {

			}
		});

		// initData initialises the shared ImageLoader; tab activities start only from loadView,
		// after the splash, so they find it ready.
		initData();
		m_broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The tab index arrives as the string extra "id"; a bad number, or a broadcast
				// before loadView has set the adapter and container, raises an exception that is
				// printed and ignored.
				if (intent.getAction().equals("switch_activity")) {
					String strID = intent.getExtras().getString("id");
					try {
						SwitchActivity(Integer.parseInt(strID));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		BroadcastManager.Instance().Register("switch_activity",
				m_broadcastReceiver);
		

		// Starts the ad fetch; its onPostExecute drives the splash timing through mMainHandler.
		new GetDataTask().execute();
	}

	/**
	 * Runs on the AsyncTask worker thread; returns null when the DAO has no launch ad.
	 */
	private LanuchAdvInfo GetLanuchAdvinfo() {
		LanuchAdvDAO dao = new LanuchAdvDAO();
		return dao.getLanuchAdvInfo();
	}

	/**
	 * A null result, meaning no ad info or no bitmap, still posts MSG_SHOW_LAYOUT so the splash
	 * closes anyway.
	 */
	class GetDataTask extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(Void... params) {
			LanuchAdvInfo info = GetLanuchAdvinfo();
			if (info == null) {
				return null;
			} else {
				// Fetches the bitmap through ImageFileCache by the ad's URL, with the other
				// arguments passed as given.
				return ImageFileCache.getInstance().getBitmapBySample(
						info.getUrl(), false, 1216512);
			}

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// onPostExecute runs on the main thread; the bitmap or null travels to the handler in
			// msg.obj.
			Message msg = mMainHandler.obtainMessage(MSG_SHOW_LAYOUT);
			msg.obj = result;
			mMainHandler.sendMessage(msg);
			super.onPostExecute(result);
		}

	}

	/**
	 * Same fetch-and-post sequence as GetDataTask.
	 */
	class InitTask extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(Void... params) {
			LanuchAdvInfo info = GetLanuchAdvinfo();
			if (info == null) {
				return null;
			} else {
				return ImageFileCache.getInstance().getBitmapBySample(
						info.getUrl(), false, 1216512);
			}

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			Message msg = mMainHandler.obtainMessage(MSG_SHOW_LAYOUT);
			msg.obj = result;
			mMainHandler.sendMessage(msg);
			super.onPostExecute(result);
		}

	}

	@SuppressWarnings("static-access")
	public void initData() {

		// Cached objects are read by key; missing ones are replaced by defaults and written back,
		// so later reads find them.
		FileCache cache = new FileCache();
		cache.getObject("user");

		city = (City) cache.getObject("city");
		// On first run or an empty cache, city id 1 becomes the saved default.
		if (city == null) {
			// 默认城市为榆林
			city = new City();
			city.setCityId(1);
			city.setCityName("榆林");
			cache.saveObject(city, "city");
		}

		config = (ConfigInfo) cache.getObject("config");
		// Default reminder time 9:00, with notifications and image display turned on.
		if (config == null) {
			config = new ConfigInfo();
			config.setHour(9);
			config.setMinute(00);
			config.setNotification_flag(true);
			config.setImage_display_flag(true);
			cache.saveObject(config, "config");
		}

		// Records under "connectState" whether a network was available at launch.
		Session.getSession().put("connectState",
				CommonTools.isNetworkAvailable(this));

		// 配置imageloader
		// 定义缓存的根目录
		File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());

		// 创建显示图片的配置参数
		@SuppressWarnings("deprecation")
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaultimage)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.defaultimage)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.defaultimage)
				// 设置图片加载或解码过程中发生错误显示的图片
				.delayBeforeLoading(650)
				// delay时间
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.displayer(new FadeInBitmapDisplayer(1000))
				// 设置显示的样式，这里是渐显。
				.imageScaleType(ImageScaleType.EXACTLY)
				// 设置图片的缩放方式
				.build();

		/* 创建ImageLoader的配置参数 */
		@SuppressWarnings("deprecation")
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(options) // 使用上面配置的显示参数
				.memoryCache(new LruMemoryCache(3 * 1024 * 1024)) // 3M
																	// 最大内存
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheSize(25 * 1024 * 1024) // 25M 最大文件尺寸
				.build();
		/* 初始化ImageLoader */
		ImageLoader.getInstance().init(configuration);

	}

	/**
	 * Builds the bottom tab grid, one column per array entry, then opens the first tab shown.
	 * SwitchActivity needs topImgAdapter and m_container, which are set only here.
	 */
	public void loadView() {

		gvTopBar = (GridView) findViewById(R.id.gvTopBar);
		gvTopBar.setNumColumns(topbar_image_array_off.length);
		gvTopBar.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvTopBar.setGravity(Gravity.CENTER);
		gvTopBar.setVerticalSpacing(0);
		// Each cell gets an equal share of the screen width, for example 1080 px / 5 tabs = 216
		// px, and a fixed height of 48 dp converted to pixels.
		int width = getWindowManager().getDefaultDisplay().getWidth()
				/ topbar_image_array_on.length;
		int height = CommonTools.dip2px(SplashLogoActivity.this, 48);

		topImgAdapter = new MenuAdapter(SplashLogoActivity.this,
				topbar_image_array_off, topbar_image_array_on,
				topbar_text_array, width, height,
				R.drawable.bg_bottom_menu_selected);
		gvTopBar.setAdapter(topImgAdapter);
		gvTopBar.setOnItemClickListener(new ItemClickEvent());

		m_container = (LinearLayout) findViewById(R.id.Container);

		// Opens the tab requested by the launching intent, otherwise tab 0.
		if (activityid != null) {
			SwitchActivity(Integer.parseInt(activityid));
		} else {
			SwitchActivity(0);
		}
	}

	// 事件Item类

	class ItemClickEvent implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent,// The AdapterView where the
													// click happened
				View view,// The view within the AdapterView that was clicked
				int position,// The position of the view in the adapter
				long id// The row id of the item that was clicked
		) {
			// The grid position is the tab index, in the order of the arrays.
			SwitchActivity(position);
		}
	}

	/**
	 * Highlights tab nIndex, clears m_container and inserts the decor view of the activity started
	 * for that index. Each tab starts under the fixed id "id"+nIndex, so returning to a tab passes
	 * the same id to the local activity manager. An index outside 0 to 4 leaves v null.
	 */
	void SwitchActivity(int nIndex) {
		Intent intent;

		topImgAdapter.SetFocus(nIndex);

		// Only one tab view shows at a time, so the previous one is removed first.
		m_container.removeAllViews();
		View v = null;

		if (nIndex == 0) {
			intent = new Intent(this, MainActivity.class);
			if (intent != null) {
				// For tab 0 a failed start is swallowed and v stays null.
				try {
					v = getLocalActivityManager().startActivity(
							"id" + nIndex + "", intent).getDecorView();
				} catch (Exception e) {
				}
			}
		} else if (nIndex == 1) {
			intent = new Intent(this, KoukoulifeActivity.class);
			v = getLocalActivityManager().startActivity("id" + nIndex + "",
					intent).getDecorView();
		} else if (nIndex == 2) {
			intent = new Intent(this, ShopListActivity.class);
			v = getLocalActivityManager().startActivity("id" + nIndex + "",
					intent).getDecorView();
		} else if (nIndex == 3) {
			intent = new Intent(this, MyOrderActivity.class);
			v = getLocalActivityManager().startActivity("id" + nIndex + "",
					intent).getDecorView();
		} else if (nIndex == 4) {
			intent = new Intent(this, MoreActivity.class);
			v = getLocalActivityManager().startActivity("id" + nIndex + "",
					intent).getDecorView();
		}
		// Any exception from addView, such as one caused by a null v, is swallowed and the
		// container stays empty.
		try {
			m_container.addView(v, LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
		} catch (Exception e) {

		}
	}

	// 添加菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// During the splash, returning false keeps the menu from being shown.
		if (!mSplashing) {
			// Inflate the menu; this adds items to the action bar if it is
			// present.
			getMenuInflater().inflate(R.menu.main, menu);

			menu.add(Menu.NONE, MENU_ADD_TASK, Menu.NONE, R.string.app_name);
			return super.onCreateOptionsMenu(menu);
		} else {
			return false;
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (mSplashing) {
			return false;
		} else {
			return super.onPrepareOptionsMenu(menu);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG, "onResume");
		// Pairs with MobclickAgent.onPause in onPause for Umeng session tracking.
		MobclickAgent.onResume(this);
	}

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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "onDestroy");
	}

	/**
	 * Confirming hands off to MyApplication.exit(); cancelling only closes the dialog.
	 */
	protected void exitdialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						MyApplication.getInstance().exit();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event, not auto-repeats, opens the dialog; the method never calls
		// super and always returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitdialog();
		}
		return false;
	}

	/**
	 * Created during construction on the main thread, so messages and delays run there. With an
	 * ad, MSG_SHOW_LAYOUT is followed 3000 ms later by MSG_SHOW_LAYOUT1, which paints the ad, and
	 * 3000 ms after that by MSG_CLOSE_LAYOUT: about 6 s after the fetch ends. Without an ad, the
	 * close comes 3000 ms after it.
	 */
	private Handler mMainHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			ViewSwitcher container = (ViewSwitcher) findViewById(R.id.view_container);
			// After CloseLayout has run, late messages such as a slow fetch result are dropped, so
			// loadView and removeViewAt(0) are not repeated by the handler.
			if (!mSplashing) return; // skipped by a tap already

			switch (msg.what) {
			case MSG_SHOW_LAYOUT: {
				Message msg1 = mMainHandler
						.obtainMessage(msg.obj == null ? MSG_CLOSE_LAYOUT
								: MSG_SHOW_LAYOUT1);
				msg1.obj = msg.obj;
				mMainHandler.sendMessageDelayed(msg1, 3000);
				break;
			}
			case MSG_SHOW_LAYOUT1: {
				if (msg.obj != null) {
					// Paints the ad on the switcher's first child, the view CloseLayout removes.
					View view = container.getChildAt(0);
					BitmapDrawable bd = new BitmapDrawable((Bitmap) msg.obj);
					view.setBackgroundDrawable(bd);
					// 让显示图片停留
					Message msg1 = mMainHandler
							.obtainMessage(MSG_CLOSE_LAYOUT);
					mMainHandler.sendMessageDelayed(msg1, 3000);
				} else {
					Message msg1 = mMainHandler
							.obtainMessage(MSG_CLOSE_LAYOUT);
					mMainHandler.sendMessage(msg1);
				}
				break;
			}
			case MSG_CLOSE_LAYOUT:
				CloseLayout();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Gets only the click listener and the visibility set in onCreate.
	 */
	private View splashImageView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clearing all three queued messages keeps a pending timer from closing again after this
		// tap.
		case R.id.splace_layout: {
			// 删除现有的消息，直接进入
			mMainHandler.removeMessages(MSG_SHOW_LAYOUT);
			mMainHandler.removeMessages(MSG_SHOW_LAYOUT1);
			mMainHandler.removeMessages(MSG_CLOSE_LAYOUT);
			CloseLayout();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Moves from splash to tabs: builds the tab bar and first tab, clears mSplashing so the
	 * handler and menu change mode, then removes the switcher's first child.
	 */
	private void CloseLayout() {
		ViewSwitcher container = (ViewSwitcher) findViewById(R.id.view_container);
		loadView();
		mSplashing = false;
		container.removeViewAt(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
