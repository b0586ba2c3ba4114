// Stand-in for ShareSDK's ShareCore: keeps the app key and the dev info set per platform, and lists those platforms.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class ShareCore {
	private String appKey;
	private final HashMap<String, HashMap<String, String>> devInfos = new HashMap<String, HashMap<String, String>>();

	String getMetaData(Context context, String key) {
		try {
			Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			Object value = data == null ? null : data.get(key);
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	String getAppKey() {
		return appKey;
	}

	synchronized void setDevInfo(HashMap<String, String> info, String platformName) {
		devInfos.put(platformName, info);
	}

	HashMap<String, HashMap<String, String>> getOptions() {
		return devInfos;
	}

	/** One platform per dev info set, ordered by its SortId; "Id" is its id and "Enable" its availability. */
	synchronized ArrayList<Platform> getPlatforms(Context context) {
		ArrayList<Platform> list = new ArrayList<Platform>();
		ArrayList<Integer> sortIds = new ArrayList<Integer>();
		for (Map.Entry<String, HashMap<String, String>> e : devInfos.entrySet()) {
			HashMap<String, String> info = e.getValue();
			int sortId = Integer.parseInt(info.get("SortId"));
			int i = 0;
			while (i < sortIds.size() && sortIds.get(i) <= sortId) {
				i++;
			}
			sortIds.add(i, sortId);
			list.add(i, new Platform(e.getKey(), Integer.parseInt(info.get("Id")),
					"true".equals(info.get("Enable"))));
		}
		return list;
	}
}
