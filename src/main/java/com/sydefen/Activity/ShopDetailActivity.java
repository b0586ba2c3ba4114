/*
 * Shows a shop's header (title, address, phone, image) and a list of its promotions, using the
 * shop id passed as the teamid extra. loadData shows a progress dialog and fetches the shop on a
 * worker thread through ShopDetailDAO. mUIHandler then cancels the dialog, binds the promotion
 * items through ShopDetailDAO.setAdapter and fills the header from info.getMaps(). A list tap
 * reads that item's type and id from the same info and opens the team, coupon or credit card
 * detail screen, while a tap on the phone opens the dialer.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sydefen.DAO.ShopDetailDAO;
import com.sydefen.Model.Info;
import com.sydefen.R;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.mobile.Crash.ExceptionHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * 商户详细信息，本店团购等
 * 
 */
public class ShopDetailActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

private static final String TAG = "ShopDetailActivity";

	/**
	 * The shop id is added later as "&Id=" + shopId.
	 */
	private String listurl = "http://api.shopservice.example/shop/ShopPartnerInfo.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";

	/**
	 * Every message cancels the dialog, but only WHAT_DID_LOAD_DATA changes the views.
	 */
	private final static int WHAT_DID_LOAD_DATA = 0;
	private final static int WHAT_DID_ERROR = 1;
	
	private ListView shoplist;
	/**
	 * phone is set from the loaded shop data and is what the dial action uses, rather than the
	 * text shown in tele.
	 */
	private String shopId, phone;
	private Info info = new Info();
	private TextView tele;
	private ProgressDialog dialog;
	private List<Map<String, Object>> mListItems;
	private SimpleAdapter mAdapter;

	private ShopDetailDAO shopDetailDAO = new ShopDetailDAO();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detail_layout);

		// 设置全局异常处理
		try {
			String versionName = GlobalPara.getVersionName(this);
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
					"couponapp" + "当前版本" + " " + versionName));
		} catch (Exception e) {
			e.printStackTrace();
		}

		MyApplication.getInstance().addActivity(this);

		Bundle bundle = getIntent().getExtras();
		// Without extras none of the views are wired, dialog stays null and nothing loads; the
		// null check on dialog in onPause covers this case.
		if (bundle != null) {
			shopId = bundle.getString("teamid");

			dialog = new ProgressDialog(this);
			dialog.setMessage("加载中...");

			TextView back = (TextView) findViewById(R.id.back);
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			tele = (TextView) findViewById(R.id.tele);
			tele.setOnClickListener(this);
			shoplist = (ListView) findViewById(R.id.shoplist);
			shoplist.setOnItemClickListener(this);

			loadData(listurl + "&Id=" + shopId);
		}
	}

	/**
	 * 客户端点击事件监听
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tele:
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * ListView Item 点击事件
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = null;

		// position indexes info.getItems(), the list the adapter was built from; this lines up
		// because shoplist has no header view.
		String type = ((Map) info.getItems().get(position)).get("type").toString();

		
		Bundle bundle = new Bundle();
		// The id is parsed to int and back, so a value such as 0042 is passed on as 42, and a
		// non-numeric id throws before any screen opens. All three targets read it under the
		// teamid key.
		bundle.putString("teamid", Integer.valueOf(
				Integer.parseInt(((Map) info.getItems().get(position)).get("id")
						.toString())).toString());
		if (type.equals(GlobalPara.promotionType.team.toString())) {//如果当前item 是团购
			intent = new Intent(ShopDetailActivity.this, TeamInfoActivity.class);
		} else if (type.equals(GlobalPara.promotionType.coupon.toString())) {//如果当前的item 是优惠券
			intent = new Intent(ShopDetailActivity.this,
					ShopCouponActivity.class);
		}
		else if (type.equals(GlobalPara.promotionType.bankcard.toString())) {//如果当前的item 是信用卡
			intent = new Intent(ShopDetailActivity.this, CreditCardDetailActivity.class);
		}
		else {
			// A type that matches none of the three promotionType names opens nothing.
			return;
		}
		//跳转界面，并且传值
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void loadData(final String url) {
		// The dialog is shown on the calling UI thread before the worker starts, and the handler
		// cancels it when the result comes back.
		dialog.show();
		new Thread(new Runnable() {
			public void run() {
				info = shopDetailDAO.getShopList(url); // 获取商户信息
				Message msg = null;
				if (info != null) {
					msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);

				} else {
					// 加载失败
					msg = mUIHandler.obtainMessage(WHAT_DID_ERROR);

				}
				msg.obj = info;
				msg.sendToTarget();
			}
		}).start();
	}

	private Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dialog.cancel();
			
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				if (msg.obj != null) {
					info = (Info) msg.obj;
					mListItems = info.getItems();
					// An empty or missing item list leaves shoplist without an adapter, yet the
					// shop header below is still filled.
					if (mListItems != null && mListItems.size() > 0) {
						mAdapter = shopDetailDAO.setAdapter(
								ShopDetailActivity.this, mListItems);
						shoplist.setAdapter(mAdapter); // 将数据绑定到listview
						mAdapter.notifyDataSetChanged();
					}
					if (info.getMaps() != null) {
						// 设置商户信息
						((TextView) findViewById(R.id.title)).setText(info
								.getMaps().get("title").toString());
						((TextView) findViewById(R.id.address)).setText(info
								.getMaps().get("address").toString());
						phone = info.getMaps().get("phone").toString();
						tele.setText(phone);
						// The image is loaded asynchronously by the shared ImageLoader instance,
						// which has to be initialised before this call.
						ImageLoader.getInstance().displayImage(
								info.getMaps().get("image")
										.toString(),
								(ImageView) findViewById(R.id.shopimg));

					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 暂停时关闭加载框
	 */
	public void onPause() {
		super.onPause();
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

}
