/*
 * Logs a user in by sending the typed name and password through UserLoginDAO on a background
 * thread while a progress dialog is shown. The thread stores the DAO result in the userinfo field
 * and posts 1 or 0 to a Handler built on the UI thread. The Handler closes the dialog and either
 * saves the user under "user" and finishes, or shows a failure toast. The register link opens
 * UserRegActivity.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sydefen.DAO.UserLoginDAO;
import com.sydefen.Model.UserLogin;
import com.sydefen.R;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.FileCache;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

//用户登录界面
public class UserLoginActivity extends Activity implements View.OnClickListener {
	private ProgressDialog progressDialog;
	private UserLoginDAO userdao = new UserLoginDAO();
	private UserLogin userinfo = new UserLogin();
	/**
	 * Filled by onClick before progressshow starts the thread. If toUTF8 throws, the previous
	 * value is kept, which is null or "" the first time.
	 */
	private String susername = null;
	private String suserpassword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		// 异常捕获
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("koukoutuan当前版本 "+GlobalPara.getVersionName(this)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 管理Activity
		MyApplication.getInstance().addActivity(this);
		final View loginButton = findViewById(R.id.login);
		loginButton.setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在登录,请稍候...");
		// 注册的链接
		TextView reg = (TextView) this.findViewById(R.id.registerlink);
		reg.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			// 登录
			// 取得控件的属性值
			EditText username = (EditText) findViewById(R.id.username);
			EditText userpassword = (EditText) findViewById(R.id.userpassword);
			try {
				susername = CommonTools.toUTF8(username.getText().toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				suserpassword = CommonTools.toUTF8(userpassword.getText()
						.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			progressshow();
			break;
		case R.id.registerlink:
			// 用户注册
			Intent intent = new Intent(this, UserRegActivity.class);
			startActivity(intent);
			break;
		}
	}

	// 登录进度条
	private void progressshow() {
		progressDialog.show();
		// Created on the main thread, so handleMessage runs there, where the dialog and toasts can
		// be touched.
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					progressDialog.cancel();
					// Success also requires getEnable to equal "Y". Otherwise the dialog closes
					// with no message and the screen stays open.
					if(userinfo.getEnable().equals("Y")){
						FileCache fileCache=new FileCache();
						fileCache.saveObject(userinfo, "user");
						Toast.makeText(UserLoginActivity.this, "登录成功",
								Toast.LENGTH_LONG).show();
						finish();
					}
				} else {
					progressDialog.cancel();
					// A null userinfo means the DAO returned nothing, which is reported as a
					// network problem. Otherwise the result's own message is shown.
					if (userinfo == null) {
						Toast.makeText(UserLoginActivity.this, "网络连接异常，请检查网络配置",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(UserLoginActivity.this,
								userinfo.getMsg(), Toast.LENGTH_LONG).show();
					}
				}
			}

		};
		new Thread() {
			public void run() {
				Looper.prepare();
				// login blocks on the DAO call, so it runs here off the main thread. Its result
				// becomes what = 1 for success or 0 for failure.
				Boolean flag = login();
				Message m = new Message();
				if (flag) {
					m.what = 1;
				} else {
					m.what = 0;
				}
				mHandler.sendMessage(m);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}

	// 登录验证
	public Boolean login() {
		// Overwrites the shared userinfo that the Handler reads after the message arrives. Success
		// needs a non-null result with flag 1.
		userinfo = userdao.getUserLogin(susername, suserpassword);
		if (userinfo != null && userinfo.getFlag() == 1)
			return true;
		else
			return false;
	}

	/* 友盟统计 */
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
