/*
 * Looks up a coupon by the id the user types in. A worker thread calls CouponInfoDAO and posts the
 * result map to mHandler on the main thread. When the map's flag is not "1", its "msg" is shown in
 * a dialog. Otherwise YanQuanActivity is opened with the id and the returned "name", so the coupon
 * can be verified there.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sydefen.DAO.CouponInfoDAO;
import com.sydefen.R;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class YanQuanChaXunActivity extends Activity implements View.OnClickListener {
	private Button sendbtn;
	private EditText id;
	/**
	 * Holds the latest lookup result, written on the worker thread; it may be null.
	 */
	private Map<String, String> result = new HashMap<String, String>();
	private CouponInfoDAO couponinfodao = new CouponInfoDAO();
	/**
	 * Set on the worker thread from the id field, and read later by mHandler to pass the same id
	 * on to the verification screen.
	 */
	private String sid = "";
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useraccount_chectout_quan_chaxun);
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
					"sampleapp当前版本 " + GlobalPara.getVersionName(this)));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		MyApplication.getInstance().addActivity(this);
		

		sendbtn = (Button) findViewById(R.id.send_btn);

		sendbtn.setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在发送，请稍候...");
		id = (EditText) findViewById(R.id.quanid);
		//返回
		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	// 验券结果
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			if (msg.obj != null) {
				// The worker sets what to 0 when the flag is not "1", which leads to the dialog;
				// what = 1 opens the verification screen instead.
				if (msg.what == 0) {
					String resultMsg = ((Map<String, Object>) msg.obj).get("msg")
							.toString();
					// 用一个AlertDialog显示结果
					AlertDialog alertDialog = new AlertDialog.Builder(
							YanQuanChaXunActivity.this).setTitle("验券结果").setMessage(resultMsg)// 提示消息
							.setIcon(R.drawable.android_icon)// 图标
							.setPositiveButton("确定",// Positive
									new DialogInterface.OnClickListener() {// Positive相应方法
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).create();
					alertDialog.show();
				} else {
					Intent intent = new Intent(YanQuanChaXunActivity.this,
							YanQuanActivity.class);
					// YanQuanActivity reads the "id" and "name" extras in onCreate to fill its id
					// field and title.
					intent.putExtra("id", sid);
					intent.putExtra("name",
							((Map<String, Object>) msg.obj).get("name")
									.toString());
					startActivity(intent);

				}

			}

		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send_btn:

			// Unlike verification, the lookup starts at once without a confirmation dialog.
			chectoutQuan();

			break;
		default:
			break;
		}

	}

	/**
	 * 获取优惠券信息
	 */
	private void chectoutQuan() {
		// Closed in mHandler after the worker posts its message.
		progressDialog.show();
		new Thread() {
			public void run() {
				super.run();

				Looper.prepare();
				sid = id.getText().toString();
				result = couponinfodao.getCouponInfoResult(sid);
				Message message = new Message();

				if (result != null) {
					// A flag of "1" selects what = 1, the path to YanQuanActivity; any other flag
					// selects 0, and a null result keeps the default 0.
					if (result.get("flag").equals("1")) {
						message.what = 1;
					} else {
						message.what = 0;
					}
				}
				message.obj = result;

				mHandler.sendMessage(message);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();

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
