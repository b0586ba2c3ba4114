/*
 * Shows one coupon order. The coupon id and order number arrive as intent extras, and the order
 * number is shown at once. The coupon details are fetched on a background thread, which hands its
 * Info result to mUIHandler. That handler runs on the UI thread and copies the first returned item
 * into the text views. Tapping the phone field opens the dialer with its current text, and pause
 * and resume are reported to Umeng analytics.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.sydefen.DAO.ShopCouponDAO;
import com.sydefen.Model.Info;
import com.sydefen.R;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class ShopCouponOrderDetailActivity extends Activity implements
		View.OnClickListener {
	/**
	 * The coupon id is appended directly after the trailing Id= parameter, so this string has to
	 * keep ending with it.
	 */
	private String url = "http://api.shopservice.example/shop/ShopCouponInfo.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN&Id=";
	private TextView cshopname, ctitle, ccontent, ctime, cnum, corderid,caddress,ctele;
	private List<Map<String, Object>> mListItems;
	/**
	 * Written by the loader thread and again by mUIHandler; the handler uses the instance carried
	 * in the message.
	 */
	Info info = new Info();
	ShopCouponDAO shopCouponDAO = new ShopCouponDAO();

	/**
	 * Only WHAT_DID_LOAD_DATA is handled; a WHAT_DID_ERROR message falls to the default branch and
	 * leaves the views as laid out.
	 */
	private final static int WHAT_DID_LOAD_DATA = 0;
	private final static int WHAT_DID_ERROR = 3;
	private String ShopCouponOrderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_coupon_orderdetail);
		// 设置全局异常处理
		try {
			String versionName = GlobalPara.getVersionName(this);
			// This replaces the default handler for every thread in the process; a failure reading
			// the version name only skips installing it.
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
					"couponapp" + "当前版本" + " " + versionName));
		} catch (Exception e) {
			e.printStackTrace();
		}

		MyApplication.getInstance().addActivity(this);
		// 返回
		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cshopname = (TextView) findViewById(R.id.coupon_title);
		ctitle = (TextView) findViewById(R.id.coupon_context);
		ctime = (TextView) findViewById(R.id.coupon_expire);
		ccontent = (TextView) findViewById(R.id.coupon_detail);
		cnum = (TextView) findViewById(R.id.coupon_num);
		corderid = (TextView) findViewById(R.id.coupon_orderid);
		caddress =(TextView) findViewById(R.id.coupon_address);
		ctele = (TextView) findViewById(R.id.coupon_tele);
		ctele.setOnClickListener(this);
		// 取得传过来的数据
		Bundle bundle = getIntent().getExtras();
		// The extras bundle is used without a null check, so this screen expects to be started
		// with both Id and ShopCouponOrderId.
		String Id = bundle.getString("Id");
		ShopCouponOrderId = bundle.getString("ShopCouponOrderId");
		loadData(url + Id);
		corderid.setText("订单号:" + ShopCouponOrderId);
	}
	/**
	 * 开启新线程加载数据
	 */
	private void loadData(final String path) {
		new Thread(new Runnable() {
			public void run() {

				info = shopCouponDAO.getShopCoupon(path);
				if (info != null) {
					Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
					msg.obj = info;
					msg.sendToTarget();
				} else {
					Message msg = mUIHandler.obtainMessage(WHAT_DID_ERROR);
					msg.obj = info;
					msg.sendToTarget();
				}

			}
		}).start();
	}
private Handler mUIHandler = new Handler() {
		
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				if (msg.obj != null) {
					try {
						info = (Info) msg.obj;

						mListItems = info.getItems();
						if (mListItems.size() > 0) { 
							// Only the first item is shown, and an empty list leaves every field
							// as laid out. A missing key throws on toString(), which the catch
							// below swallows, so fields set before it stay filled and later ones
							// stay empty.
							cshopname.setText(mListItems.get(0).get("shopname").toString());
							ctitle.setText(mListItems.get(0).get("title").toString());
							caddress.setText(mListItems.get(0).get("address").toString());
							ctele.setText(mListItems.get(0).get("tele").toString());
							// For starttime A and endtime B this shows 有效期:A至B.
							ctime.setText("有效期:"+mListItems.get(0).get("starttime").toString() + "至"
									+ mListItems.get(0).get("endtime").toString());

							ccontent.setText(mListItems.get(0).get("content").toString());
							cnum.setText(mListItems.get(0).get("browsernum").toString() + "人下载");
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coupon_tele:
			// ACTION_DIAL only opens the dialer with the number filled in. The number is whatever
			// tele shows, so before the data arrives it is the layout's initial text.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + ctele.getText()));
			startActivity(intent);
			break;
		}
		
	}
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
