/*
 * Receives ShareSDK platform action results and only logs them: each callback prints a tagged line
 * to standard output, and the error case also prints the stack trace.
 */
package com.sydefen.Model;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OneKeyShareCallback implements PlatformActionListener{

	public void onCancel(Platform plat, int action) {
		System.out.println("OneKeyShareCallback::onCancel");
	}

	/**
	 * Calls res.toString(), so a null result map would throw NullPointerException here.
	 */
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		System.out.println("OneKeyShareCallback::onComplete " + res.toString());
	}

	public void onError(Platform plat, int action, Throwable t) {
		System.out.println("OneKeyShareCallback::onError");
		t.printStackTrace();
	}

	
}
