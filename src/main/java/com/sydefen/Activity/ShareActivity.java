package com.sydefen.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sydefen.R;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

public class ShareActivity extends Activity  implements View.OnClickListener,Handler.Callback{

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.share_set);
			try {
				// If the version name cannot be read, the failure is only logged and the previous
				// handler stays.
				Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("koukoutuan当前版本 "+GlobalPara.getVersionName(this)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			MyApplication.getInstance().addActivity(this);
			View xilanglayout = this.findViewById(R.id.xinlang);
			xilanglayout.setOnClickListener(this);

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


		@Override
		public boolean handleMessage(Message msg) {
			// Returning false lets the Handler's own handleMessage run for any message routed
			// here.
			return false;
		}


		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.xinlang:

				break;

			}
			
		}
}
