/*
 * Lets the logged-in user rename their account. The UserLogin is read from Session once in
 * onCreate and its current name is put in the text field. The clear icon empties the field. Save
 * sends the user id and new name through UpdateUserNameDAO and, on a non-zero flag, updates the
 * object, saves it under "user" and closes.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sydefen.DAO.UpdateUserNameDAO;
import com.sydefen.Model.UpdateUserName;
import com.sydefen.Model.UserLogin;
import com.sydefen.R;
import com.sydefen.commonTools.FileCache;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.sydefen.commonTools.Session;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

public class UserNameUpdateActivity extends Activity implements
		View.OnClickListener {
	private static final String CACHDIR = "UserAccount";
	public EditText name_new;
	public ImageView clear;
	public Button save;
	public UserLogin userLogin;
	FileCache fileCache=new FileCache();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_name_update);
		// 异常捕获
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("koukoutuan当前版本 "+GlobalPara.getVersionName(this)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 管理Activity
		MyApplication.getInstance().addActivity(this);
		name_new = (EditText) findViewById(R.id.name_new);
		clear = (ImageView) findViewById(R.id.clear);
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(this);
		clear.setOnClickListener(this);
		 // The user is captured only once, here, so save works on this snapshot. If it is null,
		 // save shows the expired-login message.
		 userLogin=(UserLogin) Session.getSession().get("user");
		 if(userLogin!=null){
			 name_new.setText(userLogin.getUserName());
		 }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear:
			name_new.setText("");
			break;
		case R.id.save:
			String newname = name_new.getText().toString();
			if(userLogin==null){
				Toast.makeText(this, "用户登录已过期，请重新登录", Toast.LENGTH_LONG).show();
				break;
			}
			UpdateUserNameDAO userNameDAO = new UpdateUserNameDAO();
			// The new name is sent as typed with no empty check, so an empty field is submitted
			// too.
			UpdateUserName userName = userNameDAO.getUpdateUserName(userLogin.getUserid(), newname);
		// A null DAO result gives no feedback and leaves the screen open. A flag of 0 shows the
		// server's message.
		if(userName!=null){
				if (userName.getFlag() == 0) {
					Toast.makeText(this,userName.getMsg(), Toast.LENGTH_LONG).show();
				} else {
						// The object is updated before it is saved, so the stored copy holds the
						// new name.
						userLogin.setUserName(newname);
					fileCache.saveObject(userLogin, "user");
					Toast.makeText(this, "修改用户名成功！", Toast.LENGTH_LONG)
							.show();
					finish();
				}
			}
			break;
		}

	}
	/*友盟统计*/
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
