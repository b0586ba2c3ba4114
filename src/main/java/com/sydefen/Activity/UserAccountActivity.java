/*
 * Shows the logged-in user's name and mobile number and links to the screens that edit the name,
 * mobile and password. The user is read from Session in onResume, so values changed by those child
 * screens appear when the user returns. The cancel entry deletes the user object saved under
 * "user" and closes the screen.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sydefen.Model.UserLogin;
import com.sydefen.R;
import com.sydefen.commonTools.FileCache;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.sydefen.commonTools.Session;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

public class UserAccountActivity extends Activity implements View.OnClickListener {
	private TextView nameTextView,mobileTextView;
	private UserLogin userLogin;
	/**
	 * Used only by the cancel entry, to remove the persisted user object.
	 */
	private FileCache fileCache=new FileCache();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uesr_account_detail);
		//异常捕获
		try {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("koukoutuan当前版本 "+GlobalPara.getVersionName(this)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		//管理Activity
		MyApplication.getInstance().addActivity(this);
		//初始化
		nameTextView=(TextView)this.findViewById(R.id.user_account_name);
		mobileTextView=(TextView)this.findViewById(R.id.user_account_phone);
		//取控件
	  View nameLayout=findViewById(R.id.user_account_name_layout);
	  View mobileLayout=findViewById(R.id.user_account_phone_layout);
	  View pwdLayout=findViewById(R.id.user_account_pwd_layout);
	  //加事件
	  nameLayout.setOnClickListener(this);
	  mobileLayout.setOnClickListener(this);
	  pwdLayout.setOnClickListener(this);
	  //查找取消的按钮
	  View cancelbutton=this.findViewById(R.id.useraccountcancel);
	  cancelbutton.setOnClickListener(this);
	
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.user_account_name_layout:
			startActivity(new Intent(this,UserNameUpdateActivity.class));
			break;
		case R.id.user_account_phone_layout:
			startActivity(new Intent(this,UserMoblieUpdateActivity.class));
			break;
		case R.id.user_account_pwd_layout:
			startActivity(new Intent(this,UserPwdUpdateActivity.class));
			break;
		case R.id.useraccountcancel:
			//删除用户信息
			fileCache.deleteObject("user");
			finish();
			break;
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Session must map "user" to a UserLogin. If getUserName or getMobile returns null, trim
		// throws; when no user is stored, the labels keep their layout text.
		userLogin=(UserLogin) Session.getSession().get("user");
		if(userLogin!=null){
			nameTextView.setText(userLogin.getUserName().trim());  //设置用户名
			mobileTextView.setText(userLogin.getMobile().trim());   //设置手机号
		}
		 //友盟统计   
	    MobclickAgent.onResume(this);
	}
	/*友盟统计*/
	 @Override
	    protected void onPause() {
	      super.onPause();
	      MobclickAgent.onPause(this);
	    }
	
}
