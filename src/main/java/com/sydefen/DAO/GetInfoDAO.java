/*
 * GetInfo maps each element of a page's items array onto the model class named by ModelName, and
 * GetSimpleInfo maps the whole response onto one object of that class. ModelName must be a fully
 * qualified class name, and both methods return null on any failure.
 */
package com.sydefen.DAO;

import android.util.Log;

import com.sydefen.Model.Info;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetInfoDAO {
	private static final String TAG = "GetInfoDAO";

	public Info GetInfo(String url, String ModelName) {
		Log.v(TAG, "url - " + url);
		Log.v(TAG, "ModelName - " + ModelName);
		Info info = new Info();
		List<Object> items = new ArrayList<Object>();
		try {
			byte[] data = CommonTools.getWebData(url);
			String json = new String(data);
			Log.v(TAG, "json - " + json);
			// dates such as "\/Date(1364180400000)\/" become the number alone
			json = json.replaceAll("\\\\/Date\\(([^)]*)\\)\\\\/", "$1");
			JSONObject jsonObject = new JSONObject(json);
			// optString gives an empty string for a missing flag, which parseInt rejects, so a
			// response without a flag returns null; missing counts just become 0, and the record
			// count comes from TotalCount.
			info.setFlag(Integer.parseInt(jsonObject.optString("flag")));
			info.setMsg(jsonObject.optString("msg"));
			info.setTotalpage(jsonObject.optInt("TotalPage"));
			info.setTotalRecords(jsonObject.optInt("TotalCount"));
			JSONArray jsonArray = jsonObject.optJSONArray("items");
			// A missing items array is allowed: the Info is then returned without list items.
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					// Items are mapped as received, without ExchangeCase; the unused newInstance
					// call makes a model class without an accessible no-argument constructor throw
					// here, so the result is null.
					Class cls = Class.forName(ModelName);
					cls.newInstance();
					// 将json字符串转换成对象，将对象插入list
					Object itemdata = JsonUtil.jsonToBean(item.toString(), cls);
					items.add(itemdata);
				}
				info.setListItems(items);
			}
			return info;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
			try {
				info = null;
				return info;
			} catch (Exception ee) {

			}
		}
		return info;
	}

	public Object GetSimpleInfo(String url, String ModelName) {
		Object item = null;

		try {
			byte[] data = CommonTools.getWebData(url);
			String json = new String(data);
			Log.v(ModelName, json);
			// No date rewriting happens here, so the response body is mapped exactly as received.
			Class cls = Class.forName(ModelName);
			cls.newInstance();
			// 将json字符串转换成对象
			item = JsonUtil.jsonToBean(json, cls);

		} catch (Exception e) {
			Log.e(TAG, e.toString());
			item = null;
		}
		return item;
	}
}
