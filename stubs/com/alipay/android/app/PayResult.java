// Stand-in for Alipay's protocol history entry: a screen's payCheckData and prefix.
package com.alipay.android.app;

public class PayResult {
	public String data;
	public String prefix;
}
