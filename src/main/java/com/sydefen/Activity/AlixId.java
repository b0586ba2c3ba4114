/*
 * Fixed request codes, offset from BASE_ID, for a pay request and an install check.
 */
package com.sydefen.Activity;

public final class AlixId {
	public final static int BASE_ID = 0;
	public final static int RQF_PAY = BASE_ID+1;				//支付请求
    public final static int RQF_INSTALL_CHECK = BASE_ID+2;
}
