// Stand-in for Alipay's service binder: the context results are applied through.
package com.alipay.android.app;

import android.content.Context;

public class AlixBinder {
	final Context context;

	public AlixBinder(Context context) {
		this.context = context;
	}
}
