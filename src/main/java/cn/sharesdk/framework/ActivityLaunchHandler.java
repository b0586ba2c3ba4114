/*
 * Starts an activity from a Handler message whose obj is an Object array holding the Context at
 * index 0 and the Intent at index 1, replacing the intent's flags with NEW_TASK first.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/** 用于Activity启动到消息内容 */
class ActivityLaunchHandler implements Handler.Callback {

	final FakeActivity activity;

	ActivityLaunchHandler(FakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		Object[] args = (Object[]) msg.obj;
		Context context = (Context) args[0];
		Intent intent = (Intent) args[1];
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return false;
	}

}
