/*
 * Shows one bank-card shop offer. onCreate reads the "teamid" extra and appends it as the id
 * parameter to listurl. loadData then fetches the record through CreditCardDetailDAO on a
 * background thread. The result comes back as a Message to mUIHandler, which runs on the main
 * thread, dismisses the progress dialog and copies the first item's fields into the four
 * TextViews. initView must run before loadData, because loadData shows the dialog that initView
 * creates.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.sydefen.DAO.CreditCardDetailDAO;
import com.sydefen.Model.Info;
import com.sydefen.R;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class CreditCardDetailActivity extends Activity {
	private static final String TAG = CreditCardDetailActivity.class.getSimpleName();// 调试用log

	private TextView detail_shop_partner_name, detail_bank_name, detail_valid,detail_description;
	
	private ProgressDialog dialog;
	/**
	 * First row of the fetched Info; only index 0 is ever displayed, even when more rows come
	 * back.
	 */
	private Map<String, Object> mItem;
 private String offerId;
    private String listurl = "http://api.shop-service.example/BankCard/BankCardShopInfo.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";

	private Info info = new Info();
	private CreditCardDetailDAO cardDetailDAO = new CreditCardDetailDAO();
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_ERROR = 1;

	/** 设置UI线程处理逻辑的handler */
	private Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so the spinner closes for both message kinds;
			// WHAT_DID_ERROR has no case and leaves the fields with their layout text.
			dialog.dismiss();
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				try {
					info = (Info) msg.obj;
					// get(0) throws on an empty list, and a missing key makes toString throw; the
					// catch below absorbs either and skips the remaining setText calls.
					mItem = info.getItems().get(0);
					
					detail_shop_partner_name.setText(mItem.get(
							"shoppartnername").toString());
					detail_bank_name.setText(mItem.get("bankname").toString());
					// The dates are concatenated rather than passed to toString, so a missing key
					// prints as "null" instead of throwing.
					detail_valid.setText("有效期："+mItem.get("begindatetime")
							+ " 至 "
							+ mItem.get("enddatetime"));
					detail_description.setText(mItem.get("description").toString());



				} catch (Exception e) {
					e.printStackTrace();
					
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_detail_layout);
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
					"koukoutuan当前版本 "
					+ GlobalPara.getVersionName(CreditCardDetailActivity.this)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApplication.getInstance().addActivity(this);
		if (getIntent().getExtras() != null) {
			offerId = getIntent().getExtras().getString("teamid");
		}
		initView();
		// For example, teamid "37" gives listurl + "&id=37".
		loadData(listurl + "&id=" + offerId);
	}

	private void initView() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");

		detail_shop_partner_name = (TextView) findViewById(R.id.detail_shop_partner_name);
		detail_bank_name = (TextView) findViewById(R.id.detail_bank_name);
		detail_valid = (TextView) findViewById(R.id.detail_valid);
		detail_description= (TextView) findViewById(R.id.detail_description);

		/** 退出当前Activity */
		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 根据条件获取网络数据
	 */
	private void loadData(final String url) {
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread because the DAO does network I/O; the handler reads the
				// result only after the message arrives.
				info = cardDetailDAO.getCreditCardDetail(url);
				Message msg;
				if (info != null) {
					msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
				} else {
					msg = mUIHandler.obtainMessage(WHAT_DID_ERROR);
				}
				// obj is null on the error path, and the handler does not read it in that case.
				msg.obj = info;
				msg.sendToTarget();
			}
		}).start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelled only while showing, so pausing mid-load hides the dialog.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		// Paired with the onResume call below, so Umeng analytics can time this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
