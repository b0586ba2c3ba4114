// The app's own variant of xUtils' HttpUtils; its callers use HttpUtils' API.
package com.lidroid.xutils;

public class HttpUtils_2 extends HttpUtils {
}
