/*
 * Offers a share settings screen whose one clickable item starts Sina Weibo authorization through
 * ShareSDK. The SDK is set up with app credentials in onCreate and stopped in onDestroy. The
 * activity acts as the platform's action listener. Each of its three callbacks sends message code
 * 0, 1 or 2 to a Handler created by this activity, and handleMessage shows the matching toast on
 * that handler's thread.
 */
package com.sydefen.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.sydefen.R;
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.MyApplication;
import com.mobile.Crash.ExceptionHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ShareActivity extends Activity  implements View.OnClickListener,Handler.Callback,PlatformActionListener{

		// The listener may be called off the main thread; its outcome comes back here.
		private Handler handler = new Handler(this);

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.share_set);
			try {
				Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler("koukoutuan当前版本 "+GlobalPara.getVersionName(this)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			MyApplication.getInstance().addActivity(this);
			// The SDK is initialized and given the Weibo developer info before onClick asks it for
			// the platform.
			ShareSDK.initSDK(this);
			ShareSDK.setSinaWeiboDevInfo(this, "YOUR_APP_KEY", "YOUR_APP_SECRET", "http://www.example", 1, 1, true);
			View xinlangView = this.findViewById(R.id.xinlang);
			xinlangView.setOnClickListener(this);

		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Pairs with initSDK in onCreate.
			ShareSDK.stopSDK(this);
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
			// msg.what indexes this array: onComplete sends 0, onError sends 1 and onCancel sends
			// 2.
			String[] texts = { "授权成功", "授权失败", "授权已取消" };
			Toast.makeText(this, texts[msg.what], Toast.LENGTH_SHORT).show();
			return true;
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			handler.sendEmptyMessage(0);
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onCancel(Platform platform, int action) {
			handler.sendEmptyMessage(2);
		}


		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.xinlang:
				Platform weibo = ShareSDK.getPlatform(this, "SinaWeibo");
				// The listener is set before authorize, so the outcome reaches the three callbacks
				// above.
				weibo.setPlatformActionListener(this);
				weibo.authorize();
				break;

			}
			
		}
}
