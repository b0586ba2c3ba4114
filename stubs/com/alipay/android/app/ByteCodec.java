// Stand-in for Alipay's codec for inline image data (Base64).
package com.alipay.android.app;

import android.util.Base64;

public class ByteCodec {
	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
