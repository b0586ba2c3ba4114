/*
 * Verifies a coupon from its id and password. The id and title come from the intent, and the id
 * field stays editable. After the user confirms, a worker thread reads both fields and calls
 * VerifyKoukouCouponDAO. The result map is passed to mHandler, which runs on the main thread and
 * shows the map's "msg" in a dialog. The screen also installs a crash handler and reports pause
 * and resume to the Umeng analytics agent.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sydefen.DAO.VerifyKoukouCouponDAO;
import com.sydefen.R;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class YanQuanActivity extends Activity implements View.OnClickListener {
	private Button sendbtn;
	private EditText id;

	private EditText password;
	private TextView coupontitle;

	/**
	 * Replaced by each verification on the worker thread; it holds whatever the DAO returned,
	 * including null.
	 */
	private Map<String, String> result = new HashMap<String, String>();
	private VerifyKoukouCouponDAO verifyKoukouCouponDAO = new VerifyKoukouCouponDAO();
	/**
	 * Starts as the intent's "id" and is overwritten with the id field's text when verification
	 * runs.
	 */
	private String sid = "";
	private String spassword = "";
	private String sname = "";

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useraccount_chectout_quan);
		try {
			// Replaces the process-wide default uncaught-exception handler and labels it with the
			// app version name; if building it throws, the error is printed and startup continues.
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
					"sampleapp当前版本 " + GlobalPara.getVersionName(this)));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		MyApplication.getInstance().addActivity(this);
		
		sname = getIntent().getStringExtra("name");
		sid = getIntent().getStringExtra("id");
		sendbtn = (Button) findViewById(R.id.send_btn);
		sendbtn.setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在发送，请稍候...");
		id = (EditText) findViewById(R.id.quanid);
		id.setText(sid);
		password = (EditText) findViewById(R.id.quanpassword);
		coupontitle = (TextView) findViewById(R.id.couponinfotitle);
		coupontitle.setText(sname);
		//返回
		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);

	}

	// 验券结果
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// The progress dialog is closed first so it does not stay on top of the result dialog.
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			// A null obj means the DAO returned null; in that case only the progress dialog
			// closes. The "msg" entry is shown for success and failure alike, and msg.what is not
			// read here.
			if (msg.obj != null) {
				String resultMsg = ((Map<String, Object>) msg.obj).get("msg")
						.toString();
				AlertDialog alertDialog = new AlertDialog.Builder(
						YanQuanActivity.this).setTitle("验券结果").setMessage(resultMsg)// 提示消息
						.setIcon(R.drawable.android_icon)// 图标
						.setPositiveButton("确定",// Positive
								new DialogInterface.OnClickListener() {// Positive相应方法
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).create();
				alertDialog.show();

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
			// Verification only starts from the positive button; the negative button leaves
			// everything unchanged.
			AlertDialog alertDialog = new AlertDialog.Builder(
					YanQuanActivity.this).setTitle("确认").setMessage("确定验券吗？")// 提示消息
					.setIcon(R.drawable.android_icon)// 图标
					.setPositiveButton("确定",// Positive
							new DialogInterface.OnClickListener() {// Positive相应方法
								public void onClick(DialogInterface dialog,
										int which) {
									// 点击“确定”后的操作
									chectoutQuan();

								}
							}).setNegativeButton("取消",// Negative
							new DialogInterface.OnClickListener() {// Negative相应方法
								public void onClick(DialogInterface dialog,
										int which) {
									// 点击“取消”后不做任何操作
								}
							}).create();
			alertDialog.show();
			break;
		default:
			break;
		}

	}

	/**
	 * 验证优惠券
	 */
	private void chectoutQuan() {
		// Shown before the worker starts and closed in mHandler once the result is posted.
		progressDialog.show();
		new Thread() {
			public void run() {
				super.run();

				Looper.prepare();
				sid = id.getText().toString();
				spassword = password.getText().toString();
				result = verifyKoukouCouponDAO
						.getVerifyKoukouCouponResult(sid, spassword);
				Message message = new Message();

				if (result != null) {
					// A "flag" of "1" becomes what = 1 and any other value becomes 0. When result
					// is null, what stays at its default of 0.
					if (result.get("flag").equals("1")) {
						message.what = 1;
					} else {
						message.what = 0;
					}
				}
				message.obj = result;

				// mHandler was created as a field while the activity was built, so the result is
				// handled and the dialog shown on the main thread.
				mHandler.sendMessage(message);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call below so the analytics agent can track time spent on this
		// screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
