// Stand-in for Alipay's pay exception (unchecked); its message names the problem.
package com.alipay.android.app;

import android.content.Context;

public class PayException extends RuntimeException {
	public PayException(Context context, String message) {
		super(message);
	}
}
