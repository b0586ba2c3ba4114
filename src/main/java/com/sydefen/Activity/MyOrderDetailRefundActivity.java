/*
 * Submits a refund request for the order id passed in the "orderid" extra, with the text typed as
 * the reason. refund encodes the reason, shows a progress dialog and calls the DAO on a worker
 * thread. The outcome comes back to mUIHandler as one of three message codes, and every code
 * cancels the dialog first. A flag of 1 shows a success dialog whose button returns RESULT_OK to
 * the caller and closes the screen. Otherwise a non-blank server message is toasted, or a failure
 * dialog is shown. InitView must run before refund, because it creates dialog and the reason
 * field.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sydefen.DAO.MyOrderRefundDAO;
import com.sydefen.Model.Info;
import com.sydefen.R;
import com.sydefen.View.CustomEditText;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

public class MyOrderDetailRefundActivity extends Activity implements
		View.OnClickListener {

	private static final String TAG = "MyOrderDetailRefundActivity";
	/**
	 * Message codes: a parsed response, a null response, and a thrown exception.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int NETWORK_ERROR = 1;
	private static final int EXCEPTION = 2;
	private ProgressDialog dialog;	
	private String orderId;
	private String refund_reason;
	/**
	 * Base endpoint; refund appends orderid and remark as extra query parameters.
	 */
	private String refundURL = "http://api.example/Order/SubmitRefund.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
	private MyOrderRefundDAO refundDAO = new MyOrderRefundDAO();

	private CustomEditText refundReason;
	private Button confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		/**
		 * 设置布局文件
		 */
		this.setContentView(R.layout.myorder_detail_refund);
		// 捕获未处理的错误
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
					"demoapp当前版本 " + GlobalPara.getVersionName(this)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 将当前Activity 加入ActivityList
		MyApplication.getInstance().addActivity(this);

		// Without extras, orderId stays null and is concatenated into the URL as the text "null".
		if (this.getIntent().getExtras() != null) {

			orderId = this.getIntent().getExtras().getString("orderid");

		}

		/** 加载其他组件 */
		InitView();

	}

	/**
	 * 加载其他组件
	 */
	public void InitView() {
		refundReason = (CustomEditText) this
				.findViewById(R.id.myorder_detail_refund_reason);
		// Focuses the reason field as soon as the screen opens.
		refundReason.requestFocus();

		confirm = (Button) this.findViewById(R.id.myorder_detail_refund_confirm);
		confirm.setOnClickListener(this);
		
		dialog = new ProgressDialog(this);  
		dialog.setMessage("正在提交，请稍后.."); 		
	}

	/**
	 * 处理退款结果及错误提示
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cancelling before the switch closes the progress dialog for every message code.
			dialog.cancel();
			switch (msg.what) {

			case WHAT_DID_LOAD_DATA:

				// Any exception while reading the Info, such as a null msg.obj or a null message,
				// is printed, and nothing is shown to the user.
				try {

					Info info = (Info) msg.obj;

					if (info.getFlag() == 1) {
						AlertDialog alertdialog = new AlertDialog.Builder(MyOrderDetailRefundActivity.this)
								.setTitle("退款结果")
								.setMessage("退款成功!")
								.setIcon(R.drawable.android_icon)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intent = new Intent();
												// The caller's onActivityResult receives RESULT_OK
												// with an empty intent.
												MyOrderDetailRefundActivity.this.setResult(RESULT_OK, intent);
												MyOrderDetailRefundActivity.this.finish();
											}
										}).create(); // 创建对话框
						alertdialog.show();
					} else if (!info.getMsg().trim().equals("")) {
						Toast.makeText(MyOrderDetailRefundActivity.this,info.getMsg(), Toast.LENGTH_SHORT).show();
					}
					else{
						AlertDialog alertdialog = new AlertDialog.Builder(
								MyOrderDetailRefundActivity.this)
								.setTitle("退款结果")
								.setMessage("退款失败!")
								.setIcon(R.drawable.android_icon)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}).create(); // 创建对话框
						alertdialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case NETWORK_ERROR:
				Toast.makeText(MyOrderDetailRefundActivity.this, "网络有误，请稍后重试",
						Toast.LENGTH_SHORT).show();
				break;
			case EXCEPTION:
				Toast.makeText(MyOrderDetailRefundActivity.this, "异常发生，退款失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myorder_detail_refund_confirm:
			refund();
			break;
		}

	}
	/**
	 * 退款操作
	 */
	public void refund(){
		try {
			// The reason is passed through CommonTools.toUTF8 before going into the URL;
			// UnsupportedEncodingException stops the refund before the dialog appears.
			refund_reason = CommonTools.toUTF8(refundReason.getText().toString());
		} catch (UnsupportedEncodingException e1) {
			Toast.makeText(MyOrderDetailRefundActivity.this, "输入内容含有非法字符",
					Toast.LENGTH_SHORT).show();
			return;
		}
		dialog.show();
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg;
				try {
					
					// The values are joined into the query string as they are, with no further
					// escaping here.
					String url = refundURL + "&orderid=" + orderId + "&remark=" + refund_reason;
					
					Info info = refundDAO.refund(url);
					if (info != null) {
						msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
						msg.obj = info;
					} else {
						// A null Info is reported as a network error.
						msg = mUIHandler.obtainMessage(NETWORK_ERROR);
					}

				} catch (Exception e) {
					// Any exception thrown while building the request or calling the DAO becomes
					// the EXCEPTION message.
					msg = mUIHandler.obtainMessage(EXCEPTION);
					e.printStackTrace();
				}
				msg.sendToTarget();
			}

		}).start();
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen cancels a dialog that is still showing; a late result cancels it
		// again in the handler.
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
