// Stand-in for ShareSDK's network settings: the HTTP timeouts in milliseconds.
package cn.sharesdk.framework.network;

public class NetConfig {
	public static int connTimeout;
	public static int readTimeout;
}
