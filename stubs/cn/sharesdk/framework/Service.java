// Stand-in for ShareSDK's Service: a plug-in that ShareSDK.registerService builds with the app context and binds.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Service {
	protected final Context context;
	protected HashMap<String, HashMap<String, String>> options;

	public Service(Context context) {
		this.context = context;
	}

	void setOptions(HashMap<String, HashMap<String, String>> options) {
		this.options = options;
	}

	protected void onBind() {
	}

	protected void onUnbind() {
	}
}
