/*
 * Registers a new account by phone number. The get-code button asks MobileCodeDAO to send a
 * verification code to the entered number. The register button requires phone, code and password,
 * verifies the code with MobileCodeVertifyDAO, and calls RegisterDAO only when that check returns
 * flag 1. After a successful registration it logs in with the username the server returned and
 * saves the UserLogin to FileCache under "user". It then closes itself and opens MyOrderActivity.
 * onPause and onResume feed the analytics library.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sydefen.DAO.MobileCodeDAO;
import com.sydefen.DAO.MobileCodeVertifyDAO;
import com.sydefen.DAO.RegisterDAO;
import com.sydefen.DAO.UserLoginDAO;
import com.sydefen.Model.MobileCode;
import com.sydefen.Model.MobileCodeVertify;
import com.sydefen.Model.RegisterItem;
import com.sydefen.Model.UserLogin;
import com.sydefen.R;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.FileCache;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

public class UserRegActivity extends Activity implements OnClickListener {
	public EditText username, password, mobile_verify_code, mobile_user;
	public Button getcode, save;
	/**
	 * Created with the activity, but only used after a successful registration, to persist the
	 * logged-in user.
	 */
	public FileCache fileCache= new FileCache(); 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register);
		try {
	        // Installs a version-tagged handler for uncaught exceptions across the whole process;
	        // a failure while building it is only printed.
	        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("dealapp"+"当前版本 "+GlobalPara.getVersionName(this))); 
	    } catch (Exception e1) {
            e1.printStackTrace();
        } 
		MyApplication.getInstance().addActivity(this);
		username = (EditText) findViewById(R.id.user_name);
		password = (EditText) findViewById(R.id.user_password);
		mobile_verify_code = (EditText) findViewById(R.id.user_mobile_verify_code);
		mobile_user = (EditText) findViewById(R.id.mobile_user);
		getcode = (Button) findViewById(R.id.getcheckcode);
		save = (Button) findViewById(R.id.newuser);
		getcode.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getcheckcode: {
			String moblieNumber = mobile_user.getText().toString();
			MobileCodeDAO mobileCodeDAO = new MobileCodeDAO();
			MobileCode mobileCode = mobileCodeDAO.getMobileCode(moblieNumber);
			// A null result shows nothing. Flag 0 means the server refused, and its message is
			// shown; any other flag means the code was sent.
			if (mobileCode != null) {
				if (mobileCode.getFlag() == 0) {
					Toast.makeText(UserRegActivity.this, mobileCode.getMsg(), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(UserRegActivity.this, "验证码已发送，请注意查收", Toast.LENGTH_LONG).show();

				}
			}
			break;
		}
		case R.id.newuser: {
			String pass = password.getText().toString();
			String mobile = mobile_user.getText().toString();
			String code = mobile_verify_code.getText().toString();
			// The three fields are checked in the order phone, code, password. The first empty one
			// shows its prompt, and the break skips every server call.
			if (mobile == null || "".equals(mobile)) {
				Toast.makeText(UserRegActivity.this, "手机号码不能为空", Toast.LENGTH_LONG).show();
				break;
			}
			if (code == null || "".equals(code)) {
				Toast.makeText(UserRegActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
				break;
			}
			if (pass == null || "".equals(pass)) {
				Toast.makeText(UserRegActivity.this, "密码不为空", Toast.LENGTH_LONG).show();
				break;
			}
			MobileCodeVertifyDAO mobileCodeVertifyDAO = new MobileCodeVertifyDAO();
			MobileCodeVertify mobileCodeVertify = mobileCodeVertifyDAO
					.getMobileCodeVertify(mobile, code);
			// A null verification result ends the click silently. Flag 1 is the only value that
			// proceeds; any other flag shows the server's message.
			if (mobileCodeVertify != null) {

				if (mobileCodeVertify.getFlag() == 1) {
					RegisterDAO registerDAO = new RegisterDAO();
					// The verification code is sent again, together with the phone number and
					// password.
					RegisterItem registerItem = registerDAO.RegisterUser(mobile, code,
							pass);
					if (registerItem.getFlag() == 0) {
						Toast.makeText(UserRegActivity.this, registerItem.getMsg(),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(UserRegActivity.this, "绑定成功！",
								Toast.LENGTH_LONG).show();
						UserLoginDAO userdao = new UserLoginDAO();
						// A blank UserLogin is the fallback: if encoding the password throws, this
						// empty object is what gets cached below.
						UserLogin userinfo = new UserLogin();
						try {
							// encoded as the login screen does, so the password arrives as registered
							userinfo = userdao.getUserLogin(registerItem.getUsername(), CommonTools.toUTF8(pass));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// Shows the server-assigned username, although the screen is finished a
						// few steps later.
						username.setText(registerItem.getUsername());
						// Writes the login result under "user" before leaving, even when the
						// encoding step threw and left the blank object.
						fileCache.saveObject(userinfo, "user");
						// finish() comes before startActivity, so this screen is removed and
						// pressing back from the order screen does not return to registration.
						UserRegActivity.this.finish();
						Intent useraccountintent = new Intent(
								UserRegActivity.this, MyOrderActivity.class);
						UserRegActivity.this.startActivity(useraccountintent);
					}
				} else
					Toast.makeText(UserRegActivity.this,
							mobileCodeVertify.getMsg(), Toast.LENGTH_LONG)
							.show();
			}
			break;
		}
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
