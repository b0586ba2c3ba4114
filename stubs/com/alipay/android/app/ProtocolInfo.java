// Stand-in for Alipay's retry protocol info; kept in the same history as PayResult.
package com.alipay.android.app;

public class ProtocolInfo extends PayResult {
}
