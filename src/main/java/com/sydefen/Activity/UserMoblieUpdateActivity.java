/*
 * Changes the logged-in user's bound mobile number in two steps. The first button asks
 * MobileCodeDAO to send a verification code to the new number. The second button checks the inputs
 * and the Session user, then submits the old number, new number and code through
 * UpdateSignMobileDAO. On success it stores the new number in the user object, saves it under
 * "user" and closes. Both DAO calls run directly in the click handler.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sydefen.DAO.MobileCodeDAO;
import com.sydefen.DAO.UpdateSignMobileDAO;
import com.sydefen.Model.MobileCode;
import com.sydefen.Model.UpdateSignMobile;
import com.sydefen.Model.UserLogin;
import com.sydefen.R;
import com.sydefen.commonTools.FileCache;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.sydefen.commonTools.Session;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

public class UserMoblieUpdateActivity extends Activity implements
		View.OnClickListener {
	public EditText old_mobile, new_mobile, mobile_verify_code;
	public Button getcode, save;
	public FileCache fileCache = new FileCache();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_mobile_update);
		// 异常捕获
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("koukoutuan当前版本 "+GlobalPara.getVersionName(this)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 管理Activity
		MyApplication.getInstance().addActivity(this);
		// 控件
		old_mobile = (EditText) findViewById(R.id.mobile_old);
		new_mobile = (EditText) findViewById(R.id.mobile_new);
		mobile_verify_code = (EditText) findViewById(R.id.mobile_verify_code);
		getcode = (Button) findViewById(R.id.getcode);
		save = (Button) findViewById(R.id.save);
		// 事件
		getcode.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getcode:
			// 获取验证码
			String moblieNumber = new_mobile.getText().toString();
			MobileCodeDAO mobileCodeDAO = new MobileCodeDAO();
			MobileCode mobileCode = mobileCodeDAO.getMobileCode(moblieNumber);
			// A flag of 0 means failure, and the server's message is shown instead of the sent
			// notice.
			if (mobileCode.getFlag() == 0) {
				// 返回失败的
				Toast.makeText(this, mobileCode.getMsg(), Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(this, "验证码已发送，请注意查收", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.save:
		    // The user is read at click time, so a logout elsewhere is caught here.
		    UserLogin userLogin=(UserLogin) Session.getSession().get("user");
			// 保存修改，Dao
			String oldmobile = old_mobile.getText().toString();
			String newmobile = new_mobile.getText().toString();
			String code = mobile_verify_code.getText().toString();
			// The checks run in this order: new number, then code, then the session user. The old
			// number is not checked and is sent exactly as typed, even when empty.
			if (newmobile == null || newmobile.equals("")) {
				Toast.makeText(this, "新手机号码不能为空", Toast.LENGTH_LONG).show();
			} else if (code == null || code.equals("")) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
			} else {
				if(userLogin==null){
					Toast.makeText(this, "用户登录已过期，请重新登录", Toast.LENGTH_LONG).show();
					break;
				}
				UpdateSignMobileDAO signMobileDAO = new UpdateSignMobileDAO();
				UpdateSignMobile signMobile = signMobileDAO
						.getUpdateSignMobile(userLogin.getUserid(), oldmobile,
								newmobile, code);
				// If the DAO returns null, getFlag throws, and the catch below turns that into the
				// "busy network" toast.
				try {
					if (signMobile.getFlag() == 0) {
						Toast.makeText(this, signMobile.getMsg(),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this, "绑定成功！", Toast.LENGTH_LONG).show();
							// The changed object is written back under "user", the key the other
							// account screens share.
							userLogin.setMobile(newmobile);
							fileCache.saveObject(userLogin, "user");
						finish();
					}
				} catch (Exception e) {
					Toast.makeText(this, "网络繁忙", 1000)
							.show();
				}
			}
			break;
		}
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
