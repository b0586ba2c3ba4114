// Stand-in for JPush's url check.
package cn.jpush.android.data;

import android.webkit.URLUtil;

public class UrlUtils {
    public static boolean isValid(String url) {
        return URLUtil.isValidUrl(url);
    }
}
