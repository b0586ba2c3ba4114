/*
 * Places items from a remote point list as category-styled markers around the device's location on
 * a Baidu map, and shows a detail popup when a marker is tapped. onCreate starts location updates,
 * and the first fix centers the map and calls loadData. loadData fetches the list on a worker
 * thread and posts it to mUIHandler, which draws one marker per item and stores the item id in
 * that marker's bundle. A marker tap runs loadMapItem, which stores the fetched details in the
 * shared teamInfo field before the handler opens showMapItemDialog. The area and category dialogs
 * write the shared areaid and catalogid fields and call loadData again, so the next fetch is
 * filtered by them.
 */
package com.sydefen.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.sydefen.DAO.AreaListDAO;
import com.sydefen.DAO.CatalogsListDAO;
import com.sydefen.DAO.GPSteamlistDAO;
import com.sydefen.DAO.TeamInfoDAO;
import com.sydefen.Model.Info;
import com.sydefen.Model.TeamInfo;
import com.sydefen.R;
import com.sydefen.View.CustomDialog;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.ImageFileCache;
import com.sydefen.commonTools.MyApplication;
import com.sydefen.commonTools.MyLocationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for the two filter labels registered in onCreate, plus a back id.
 */
public class TuangouMapActivity extends Activity implements View.OnClickListener {

	private MapView mMapView;
	private MyLocationListener locationlistener;
	private BaiduMap mBaiduMap;

	private Marker mMarker1;
	private Marker mMarker2;
	private Marker mMarker3;
	private Marker mMarker4;
	private Marker mMarker20;
	private Marker mMarker22;
	private Marker mMarker99;
	private Marker mMarkerde;

	private String Teamlisturl = "http://api.tuangou.example/Team/TeamList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
	/**
	 * Written by loadMapItem's worker thread and read on the UI thread by showMapItemDialog after
	 * the what=2 message; it starts as an empty TeamInfo.
	 */
	private TeamInfo teamInfo = new TeamInfo();
	/**
	 * Overwritten for each item in the handler loop, so after a pass it holds the id of the last
	 * item drawn.
	 */
	private String teamid;
	private AlertDialog.Builder builder;
	private AlertDialog listDialog;
	private CustomDialog ItemDialog;

	/**
	 * Latest fix from the listener; while it is null, loadData sends no request and posts an empty
	 * list.
	 */
	private BDLocation llocation = null;
	private ProgressBar loading;

	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	/**
	 * Lets only the first fix recenter the map and trigger loadData; later fixes update only the
	 * location dot.
	 */
	boolean isFirstLoc = true; // 是否首次定位
	LocationClient mLocClient;

	/**
	 * One icon per marker group, shared by every marker in that group and recycled in onDestroy.
	 */
	BitmapDescriptor bd1 = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_cateid_1);
	BitmapDescriptor bd2 = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_cateid_2);
	BitmapDescriptor bd3 = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_cateid_3);
	BitmapDescriptor bd4 = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_cateid_4);
	BitmapDescriptor bd99 = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_cateid_99);
	BitmapDescriptor bd20 = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_cateid_20);
	BitmapDescriptor bd22 = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_cateid_22);
	BitmapDescriptor bdde = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_cateid_default);

	/**
	 * Both filters are 0 until the user picks a value, and loadData sends them as decimal strings.
	 */
	private int areaid = 0;
	private int catalogid = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		MyApplication.getInstance().addActivity(this);

		TextView allcity = (TextView) findViewById(R.id.allcitymap);
		allcity.setOnClickListener(this);
		TextView allcategory = (TextView) findViewById(R.id.allcategorymap);
		allcategory.setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.bmapsView);
		mBaiduMap = mMapView.getMap();

		// Zoom 14 is set before any fix arrives; the first fix pans with newLatLng, which changes
		// only the center, so this zoom stays.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		mMapView.invalidate();
		loading = (ProgressBar) findViewById(R.id.loading);

		locationlistener = new MyLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				// map view 销毁后不在处理新接收的位置
				if (location == null || mMapView == null)
					return;
				// Saved so that every loadData call, including those from the filter dialogs, can
				// build the request's center point.
				llocation = location;

				// The direction passed is the constant 100, not a measured heading.
				MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude())
						.build();
				mBaiduMap.setMyLocationData(locData);
				if (isFirstLoc) {
					isFirstLoc = false;
					LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);

					// The argument is ignored by loadData; an empty string is passed at every
					// call.
					loadData("");
				}
			}
		};
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(locationlistener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A span of 1000 ms asks for a fix each second, so this listener runs repeatedly, but only
		// the first run loads data.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mCurrentMarker = null;

		// NORMAL mode draws the location dot without making the map follow later fixes.
		mBaiduMap.setMyLocationConfigeration(
				new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));

		BaiduMap.OnMarkerClickListener markerlistener = new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {
				// The "teamid" extra comes from the bundle the handler attached to this marker;
				// returning true consumes the click.
				loadMapItem(marker.getExtraInfo().getString("teamid"));
				return true;
			}
		};
		mBaiduMap.setOnMarkerClickListener(markerlistener);

	}

	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				Info gpslist = (Info) msg.obj;

				if (gpslist != null) {
					// Removes all overlays first, so each load replaces the previous markers
					// instead of adding to them.
					mBaiduMap.clear();

					for (int i = 0; i < gpslist.getItems().size(); i++) {
						// gps坐标
						String pt = gpslist.getItems().get(i).get("point").toString();
						// The "point" value is latitude then longitude separated by a comma; a
						// value without a comma or with a non-numeric part throws here, before
						// that item's marker is added.
						String[] coords = pt.split(",");
						teamid = gpslist.getItems().get(i)
								.get("id").toString();
						// A fresh Bundle per item, so each marker keeps its own id.
						Bundle bundle = new Bundle();
						bundle.putString("teamid", teamid);
						double latitude = Double.parseDouble(coords[0]);
						double longitude = Double.parseDouble(coords[1]);

						LatLng point = new LatLng(latitude, longitude);
						// catalogid is compared as a string against fixed id groups, and the first
						// group that matches picks the icon: "97" gives bd1, "120" gives bd4,
						// "113" gives bd22.
						if (gpslist.getItems().get(i).get("catalogid").toString()
								.equals("96") || gpslist.getItems().get(i).get("catalogid")
										.toString().equals("97")
								|| gpslist.getItems().get(i).get("catalogid").toString()
										.equals("98")
								|| gpslist.getItems().get(i).get("catalogid").toString()
										.equals("99")
								|| gpslist.getItems().get(i).get("catalogid").toString()
										.equals("102")
								|| gpslist.getItems().get(i).get("catalogid").toString()
										.equals("103")
								) {
							// catid==1
							OverlayOptions oo1 = new MarkerOptions()
									.position(point)
									.icon(bd1)
									.extraInfo(bundle);
							// These marker fields keep only the latest marker of each group; taps
							// read the id from the tapped marker's own bundle instead.
							mMarker1 = (Marker) (mBaiduMap.addOverlay(oo1));
						} else if (gpslist.getItems().get(i).get("catalogid").toString()
								.equals("106") || gpslist.getItems().get(i).get("catalogid")
										.toString().equals("107")
								|| gpslist.getItems().get(i).get("catalogid").toString()
										.equals("108")
								|| gpslist.getItems().get(i).get("catalogid").toString()
										.equals("123")
								|| gpslist.getItems().get(i).get("catalogid").toString()
										.equals("110")
								|| gpslist.getItems().get(i).get("catalogid").toString()
										.equals("109")) {
							// catid==2
							OverlayOptions oo2 = new MarkerOptions()
									.position(point)
									.icon(bd2)
									.extraInfo(bundle);
							mMarker2 = (Marker) (mBaiduMap.addOverlay(oo2));
						} else if (gpslist.getItems().get(i).get("catalogid").toString()
								.equals("7")
								|| gpslist.getItems().get(i).get("catalogid").toString()
										.equals("9")
								|| gpslist.getItems().get(i).get("catalogid").toString()
										.equals("10")
								|| gpslist.getItems().get(i).get("catalogid").toString()
										.equals("11")
								|| gpslist.getItems().get(i).get("catalogid").toString()
										.equals("12")
								|| gpslist.getItems().get(i).get("catalogid").toString()
										.equals("15")
								|| gpslist.getItems().get(i).get("catalogid").toString()
										.equals("16")
								|| gpslist.getItems().get(i).get("catalogid").toString()
										.equals("17")
								|| gpslist.getItems().get(i).get("catalogid").toString()
										.equals("18")
								|| gpslist.getItems().get(i).get("catalogid").toString()
										.equals("22")) {
							// catid==3
							OverlayOptions oo3 = new MarkerOptions()
									.position(point)
									.icon(bd3)
									.extraInfo(bundle);
							mMarker3 = (Marker) (mBaiduMap.addOverlay(oo3));
						} else if (gpslist.getItems().get(i).get("catalogid").toString()
								.equals("119")
								|| gpslist.getItems().get(i).get("catalogid").toString()
										.equals("120")
								|| gpslist.getItems().get(i).get("catalogid").toString()
										.equals("121")) {
							// catid==4
							OverlayOptions oo4 = new MarkerOptions()
									.position(point)
									.icon(bd4)
									.extraInfo(bundle);
							mMarker4 = (Marker) (mBaiduMap.addOverlay(oo4));
						} else if (gpslist.getItems().get(i).get("catalogid").toString()
								.equals("128")
								|| gpslist.getItems().get(i).get("catalogid").toString()
										.equals("118")
								|| gpslist.getItems().get(i).get("catalogid").toString()
										.equals("104")
								|| gpslist.getItems().get(i).get("catalogid").toString()
										.equals("105")
								) {
							// catid==20
							OverlayOptions oo20 = new MarkerOptions()
									.position(point)
									.icon(bd20)
									.extraInfo(bundle);
							mMarker20 = (Marker) (mBaiduMap.addOverlay(oo20));
						} else if (gpslist.getItems().get(i).get("catalogid").toString()
								.equals("111")
								|| gpslist.getItems().get(i).get("catalogid").toString()
										.equals("112")
								|| gpslist.getItems().get(i).get("catalogid").toString()
								.equals("113")) {
							// catid==22
							OverlayOptions oo22 = new MarkerOptions()
									.position(point)
									.icon(bd22)
									.extraInfo(bundle);
							mMarker22 = (Marker) (mBaiduMap.addOverlay(oo22));
						} else if (gpslist.getItems().get(i).get("catalogid").toString()
								.equals("124")
								|| gpslist.getItems().get(i).get("catalogid").toString()
										.equals("125")) {
							// catid==99
							OverlayOptions oo99 = new MarkerOptions()
									.position(point)
									.icon(bd99)
									.extraInfo(bundle);
							mMarker99 = (Marker) (mBaiduMap.addOverlay(oo99));
						} else if (gpslist.getItems().get(i).get("catalogid").toString()
								.equals("129")) {
							// catid==default
							OverlayOptions oode = new MarkerOptions()
									.position(point)
									.icon(bdde)
									.extraInfo(bundle);
							mMarkerde = (Marker) (mBaiduMap.addOverlay(oode));
						} else {
							OverlayOptions oode = new MarkerOptions()
									.position(point)
									.icon(bdde)
									.extraInfo(bundle);
							mMarkerde = (Marker) (mBaiduMap.addOverlay(oode));
						}
					}

				}
				// 移除进度条
				try {
					// The progress bar is hidden even when the list is empty and no marker is
					// drawn.
					loading.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == 2) {
				showMapItemDialog();
			} else {
				// Reached for what=3, which loadData posts when the DAO returns null.
				Toast.makeText(TuangouMapActivity.this,
						"您的网络连接出错，请确认网络已打开",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Shows the spinner, closes any open area or category dialog, then fetches on a worker thread.
	 * gpslist starts as an empty list, so having no network, no location yet, or an exception
	 * still posts what=1 and leaves the map cleared.
	 */
	public void loadData(final String path) {
		loading.setVisibility(View.VISIBLE);
		if (listDialog != null) {
			listDialog.cancel();
		}
		new Thread(new Runnable() {
			public void run() {
				Info gpslist = new Info();
				gpslist.setItems(new ArrayList<Map<String, Object>>());
				// The code treats 0 as having no connection.
				int flag = CommonTools.isNetworkAvailable(TuangouMapActivity.this);
				GPSteamlistDAO gpsdao = new GPSteamlistDAO();
				if (flag == 0) {
					// Toast 只能在主线程显示
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(TuangouMapActivity.this,
									"您的网络连接出错，请确认网络已打开",
									Toast.LENGTH_LONG).show();
						}
					});
				} else {
					try {

						if (llocation != null) {
							// Filters go first as strings, and the last argument joins latitude
							// and longitude, each times 1E6, with a comma. Java's double-to-string
							// uses E notation from 10^7 upward, so a latitude of 31.2 is sent as
							// about 3.12E7.
							gpslist = gpsdao.getGPSteamList(catalogid + "",
									"0", "0", areaid + "",
									"", "1", "1", "30", "0", llocation.getLatitude() * 1E6 + "," + llocation.getLongitude() * 1E6);

						}
					} catch (Exception e) {
						Log.v("tuangoumap:", e.getMessage());
					}
				}
				// Only a null result from the DAO leads to the error message.
				if (gpslist != null) {
					Message msg = mUIHandler.obtainMessage(1);
					msg.obj = gpslist;
					msg.sendToTarget();
				} else {
					Message msg = mUIHandler.obtainMessage(3);
					msg.sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Runs on the UI thread from the what=2 message and fills the popup from teamInfo. initDialog
	 * is called after show() and then resizes the shown window.
	 */
	public void showMapItemDialog() {

		final CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);

		View layout = getLayoutInflater().inflate(R.layout.map_item_info_popup, null);

		ItemDialog = customBuilder.create();

		ItemDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		ItemDialog.setCanceledOnTouchOutside(true);

		ItemDialog.show();

		initDialog();

		ImageView item_img = (ImageView) layout.findViewById(R.id.list_item_img);
		TextView productTextView = (TextView) layout.findViewById(R.id.list_item_product);
		TextView team_price = (TextView) layout.findViewById(R.id.list_item_price);

		// If any field is missing, the fills after it are skipped, the trace is printed, and the
		// popup stays open with what was already set.
		try {
			productTextView.setText(teamInfo.getProduct());
			team_price.setText(teamInfo.getTeam_price() + "元");
			// 图片
			Bitmap bitmap = ImageFileCache.getInstance().getBitmap(teamInfo.getImage().toString());
			item_img.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}

		View map_item_view = layout.findViewById(R.id.map_item_layout);
		// teamInfo is read when the popup is tapped, not when it was built, and its id is passed
		// under the same "teamid" key the markers use.
		map_item_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 到产品信息详情页面
				Intent intent = new Intent(TuangouMapActivity.this, TeamInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("teamid", teamInfo.getId());
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

	}

	/**
	 * Sizes the item popup to full screen width and 23% of screen height; on a 1920 px tall
	 * display the height is (int)441.6 = 441.
	 */
	public void initDialog() {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		Window w = ItemDialog.getWindow(); // 获取对话框当前的参数值
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		lp.height = (int) (d.getHeight() * 0.23); // 高度
		lp.width = d.getWidth();
		w.setAttributes(lp);
	}

	/**
	 * Sizes whichever list dialog listDialog currently holds: y offset 10% and height 60% of
	 * screen height, full width, so 1920 px gives y 192 and height 1152. flag picks right-top
	 * rather than left-top gravity, and both callers pass false.
	 */
	public void initDialog(boolean flag) {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		Window w = listDialog.getWindow(); // 获取对话框当前的参数值

		WindowManager.LayoutParams lp = w.getAttributes();

		lp.x = 0; // 新位置X坐标
		lp.y = (int) (d.getHeight() * 0.10); // 新位置Y坐标
		lp.height = (int) (d.getHeight() * 0.6); // 高度
		lp.width = d.getWidth(); // 宽度
		if (flag) {
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
		} else {
			lp.gravity = Gravity.LEFT | Gravity.TOP;
		}

		w.setAttributes(lp);
	}

	/**
	 * Fetches one item's details on a worker thread, with the id appended to the query string as
	 * given. teamInfo is assigned before what=2 is posted, so the handler sees the new value. Any
	 * exception shows the busy toast through runOnUiThread.
	 */
	public void loadMapItem(final String id) {
		new Thread(new Runnable() {
			public void run() {
				TeamInfoDAO teamInfoDAO = new TeamInfoDAO();
				String teaminfoUrl = "http://api.tuangou.example/Team/TeamInfo.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN&teamId=" + id;
				try {
					teamInfo = teamInfoDAO.getTeamInfo(teaminfoUrl);
					Message msg = mUIHandler.obtainMessage(2);
					msg.sendToTarget();

				} catch (Exception e) {
					// Toast 只能在主线程显示
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(TuangouMapActivity.this, "网络繁忙！", 1000).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Removes every marker; the View parameter matches the signature layouts use for
	 * android:onClick handlers.
	 */
	public void clearOverlay(View view) {
		mBaiduMap.clear();
	}

	@Override
	protected void onPause() {
		// Passes pause and resume on to the map view so it follows the activity lifecycle.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The location updates stop first, then the map view is destroyed; the descriptors are
		// recycled last because they cannot be drawn after recycle().
		mLocClient.stop();
		mMapView.onDestroy();
		super.onDestroy();
		bd1.recycle();
		bd2.recycle();
		bd3.recycle();
		bd4.recycle();
		bd20.recycle();
		bd22.recycle();
		bd99.recycle();
		bdde.recycle();
	}

	@Override
	public void onClick(View v) {

		// The network check runs once for every click, but only the two filter labels act on its
		// result; near_back finishes regardless.
		int flag = CommonTools.isNetworkAvailable(this);
		switch (v.getId()) {

		case R.id.near_back:
			// 返回键事件
			this.finish();
			break;

		case R.id.allcategorymap:
			if (flag == 0) {
				Toast.makeText(this,
						"您的网络连接出错，请确认网络已打开",
						Toast.LENGTH_LONG).show();
				return;
			}

			CatalogsListDialog();
			break;

		case R.id.allcitymap:
			if (flag == 0) {
				Toast.makeText(this,
						"您的网络连接出错，请确认网络已打开",
						Toast.LENGTH_LONG).show();
				return;
			}

			AreaListDialog();
			break;

		}
	}

	/**
	 * Builds the area picker and stores it in listDialog so that loadData can cancel it when a
	 * choice triggers a reload. getAreaList is called directly on the calling thread before the
	 * adapter is set.
	 */
	public void AreaListDialog() {

		builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.dialog));

		View layout = getLayoutInflater().inflate(R.layout.area_list, (ViewGroup) findViewById(R.id.arealist_layout));

		listDialog = builder.create();
		listDialog.setView(layout, 0, 0, 0, 0);

		listDialog.setCanceledOnTouchOutside(true);

		listDialog.show();

		initDialog(false);

		ListView arealist = (ListView) layout.findViewById(R.id.arealist);

		AreaListDAO areaDao = new AreaListDAO();
		String url = "http://api.tuangou.example/Team/AreaList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
		final Info AreaInfo = areaDao.getAreaList(url);
		try {
			// A null AreaInfo or any failure in building the adapter ends here and shows the busy
			// toast.
			SimpleAdapter sortAdapter = areaDao.setAdapter(TuangouMapActivity.this, AreaInfo.getItems());
			arealist.setAdapter(sortAdapter);

			arealist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes AreaInfo's list directly because the adapter was built from
					// that same list. This local shadows the field, which is set three lines
					// below.
					Integer areaid = (Integer) AreaInfo.getItems().get(position).get("areaid");
					String areaname = (String) AreaInfo.getItems().get(position).get("name");
					// The city label, not the category label, receives the chosen area name.
					TextView allcategory = (TextView) findViewById(R.id.allcitymap);
					allcategory.setText(areaname);

					TuangouMapActivity.this.areaid = areaid;
					mMapView.invalidate();
					// loadData closes this dialog and reloads with the new areaid, keeping the
					// current catalogid.
					loadData("");
				}
			});

		} catch (Exception e1) {
			Toast.makeText(TuangouMapActivity.this, "网络繁忙！", 1000).show();
		}
	}

	/**
	 * Two-level category picker: the first list holds items whose parentid is 0, and tapping one
	 * shows its children in childlist. When it has no children, the top-level item itself becomes
	 * the filter.
	 */
	public void CatalogsListDialog() {

		builder = new AlertDialog.Builder(TuangouMapActivity.this);
		View layout = getLayoutInflater().inflate(R.layout.catalogs_list,
				(ViewGroup) findViewById(R.id.catalogslist_layout));
		listDialog = builder.create();
		listDialog.setView(layout, 0, 0, 0, 0);
		listDialog.setCanceledOnTouchOutside(true);
		listDialog.show();

		initDialog(false);

		ListView catalogsListView = (ListView) layout.findViewById(R.id.CatalogsListpro);

		CatalogsListDAO cataDao = new CatalogsListDAO();
		String url = "http://api.tuangou.example/Team/CatalogsList2.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
		try {
			final Info CatalogsInfo = cataDao.getCatalogsList(url);

			final List<Map<String, Object>> templist = new ArrayList<Map<String, Object>>();

			for (int i = 0; i < CatalogsInfo.getItems().size(); i++) {
				// The null check comes before unboxing; items without a parentid appear at neither
				// level.
				if (CatalogsInfo.getItems().get(i).get("parentid") != null) {
					if (((Integer) CatalogsInfo.getItems().get(i).get("parentid")) == 0) {
						templist.add(CatalogsInfo.getItems().get(i));
					}
				}
			}

			final SimpleAdapter sortAdapter = cataDao.setAdapter(TuangouMapActivity.this, templist);
			catalogsListView.setAdapter(sortAdapter);

			catalogsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, final int position,
						long id) {
					// Categories use the key "catalogsid", while point items use "catalogid".
					Integer catalogid = (Integer) templist.get(position)
							.get("catalogsid");

					List<Map<String, Object>> templistnew = new ArrayList<Map<String, Object>>();

					ListView childListView = (ListView) layout.findViewById(R.id.childlist);

					// Children are items whose parentid equals the tapped id; for example, tapping
					// id 5 collects all items with parentid 5. The inner != 0 check keeps
					// top-level items out if the tapped id is 0.
					for (int i = 0; i < CatalogsInfo.getItems().size(); i++) {
						if (CatalogsInfo.getItems().get(i).get("parentid") != null) {
							if (((Integer) CatalogsInfo.getItems().get(i).get("parentid")).equals(catalogid)) {
								if (((Integer) CatalogsInfo.getItems().get(i).get("parentid")) != 0) {
									templistnew.add(CatalogsInfo.getItems().get(i));
								}
							}
						}
					}

					// With no children, the tapped top-level category is applied as the filter at
					// once.
					if (templistnew.size() == 0) {
						String catalogsname = (String) templist.get(position)
								.get("name");
						TextView allcategory = (TextView) findViewById(R.id.allcategorymap);
						allcategory.setText(catalogsname);

						TuangouMapActivity.this.catalogid = catalogid;
						mMapView.invalidate();
						loading.setVisibility(View.VISIBLE);
						loadData("");
					} else {
						// The child list is reused; each tap on a top-level item replaces its
						// adapter and click listener.
						SimpleAdapter sortAdapter = cataDao
								.setChildAdapter(TuangouMapActivity.this, templistnew);
						childListView.setVisibility(View.VISIBLE);
						childListView.setAdapter(sortAdapter);
						childListView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										// A child choice sets catalogid to the child's own id, so
										// the fetch is filtered by the sub-category.
										Integer catalogid = (Integer) templistnew.get(position).get("catalogsid");
										String catalogsname = (String) templistnew.get(position).get("name");
										TextView allcategory = (TextView) findViewById(R.id.allcategorymap);
										allcategory.setText(catalogsname);

										TuangouMapActivity.this.catalogid = catalogid;
										mMapView.invalidate();
										loading.setVisibility(View.VISIBLE);
										loadData("");
									}
								});

					}
				}
			});

		} catch (Exception e1) {
			Toast.makeText(TuangouMapActivity.this, "网络繁忙！", 1000).show();
		}
	}
}
