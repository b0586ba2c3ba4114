/*
 * Lets a signed-in user change their password. onCreate wires the three text fields and the save
 * button. onClick checks that the new password matches its confirmation, then reads the logged-in
 * UserLogin from the shared Session under the key "user". It passes the user id, old password and
 * new password to UpdatePasswordDAO. A returned flag of 0 shows the server's message; any other
 * flag reports success and closes the screen. onPause and onResume report the screen's visibility
 * to the MobclickAgent analytics library.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sydefen.DAO.UpdatePasswordDAO;
import com.sydefen.Model.UpdatePassword;
import com.sydefen.Model.UserLogin;
import com.sydefen.R;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.sydefen.commonTools.Session;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

public class UserPwdUpdateActivity extends Activity implements OnClickListener {
	public EditText old_pwd, new_pwd, pwd_confirm;
	public Button save;
	private static final String CACHDIR = "UserAccount";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_pwd_update);
		try {
	        // Replaces the process-wide handler for uncaught exceptions with one tagged with the
	        // app version; if building it throws, the trace is printed and setup continues.
	        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("dealapp"+"当前版本 "+GlobalPara.getVersionName(this))); 
	    } catch (Exception e1) {
            e1.printStackTrace();
        } 
		MyApplication.getInstance().addActivity(this);
		old_pwd = (EditText) findViewById(R.id.old_pwd);
		new_pwd = (EditText) findViewById(R.id.new_pwd);
		pwd_confirm = (EditText) findViewById(R.id.pwd_confirm);
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save: {
			// The session is read on each click rather than once in onCreate, so a user entry that
			// has since disappeared is caught by the null check below.
			UserLogin userLogin = (UserLogin) Session.getSession().get("user");
			String oldpwd = old_pwd.getText().toString();
			String newpwd = new_pwd.getText().toString();
			String pwdconfirm = pwd_confirm.getText().toString();
			// Only equality is checked here, so two empty fields pass on to the DAO call.
			if (!newpwd.equals(pwdconfirm)) {
				Toast.makeText(UserPwdUpdateActivity.this, "两次密码不一致", Toast.LENGTH_LONG).show();
			} else {
				if (userLogin == null) {
					Toast.makeText(UserPwdUpdateActivity.this, "用户登录已过期，请重新登录", Toast.LENGTH_LONG).show();
					// Leaves the switch case before any DAO is created or called.
					break;
				}
				UpdatePasswordDAO updatePasswordDAO = new UpdatePasswordDAO();
				UpdatePassword updatePassword = updatePasswordDAO.getUpdatePassword(userLogin.getUserid(), oldpwd,
						newpwd);
				try {
					// The try also catches the exception thrown if the DAO returned null, and then
					// the network-busy message is shown instead of a result.
					if (updatePassword.getFlag() == 0) {
						Toast.makeText(UserPwdUpdateActivity.this, updatePassword.getMsg(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(UserPwdUpdateActivity.this, "修改成功！", Toast.LENGTH_LONG).show();
						finish();
					}
				} catch (Exception e) {
					Toast.makeText(UserPwdUpdateActivity.this, "网络繁忙", 1000).show();
				}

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
