/*
 * Holds one fixed server address as a shared public string constant.
 */
package com.sydefen.Activity;

public class Constant {
	public static final String server_url = "https://msp.alipay.com/x.htm";
}
