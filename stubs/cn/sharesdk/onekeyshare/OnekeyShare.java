// Stand-in for ShareSDK's OnekeyShare share screen: keeps what was set; show() opens nothing and shares nothing.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

public class OnekeyShare {
	private static OnekeyShare lastShown;

	private final HashMap<String, Object> params = new HashMap<String, Object>();

	public void setNotification(int icon, String title) {
		params.put("notificationIcon", icon);
		params.put("notificationTitle", title);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setSilent(boolean silent) {
		params.put("silent", silent);
	}

	public void show(Context context) {
		lastShown = this;
	}

	/** The values set, by setter name without "set" (e.g. "title", "imageUrl", "notificationIcon"). */
	public HashMap<String, Object> getParams() {
		return params;
	}

	/** The last share asked to be shown, or null. */
	public static OnekeyShare getLastShown() {
		return lastShown;
	}
}
