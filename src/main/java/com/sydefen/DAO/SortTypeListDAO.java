/*
 * Downloads a JSON document from a given URL, turns each element of its "items" array into a map
 * holding "id" and "name", and wraps the list in an Info. setAdapter then binds such a list to the
 * sorttype_item layout. The list lives in a field, so getSortTypeList, getItems and setItems share
 * it, and each call on the same object appends to whatever earlier calls left there.
 */
package com.sydefen.DAO;

import android.app.Activity;
import android.util.Log;
import android.widget.SimpleAdapter;

import com.sydefen.Model.Info;
import com.sydefen.Model.SortType;
import com.sydefen.R;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SortTypeListDAO {

	/**
	 * Replacing this list through setItems makes the next getSortTypeList append to the new list
	 * instead.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	/**
	 * 获取团购分类
	 * 
	 * @param url
	 * @return
	 */

	public Info getSortTypeList(String url) {
		SortType sorttype = new SortType();
		Info info = new Info();
		
		try {
			byte[] data = CommonTools.getWebData(url);
			String json = new String(data);
			JSONObject jsonResult = new JSONObject(json);

			JSONArray itemsarray = jsonResult.getJSONArray("items");

			for (int i = 0; i < itemsarray.length(); i++) {

				Map<String, Object> map = new HashMap<String, Object>();

				JSONObject item = itemsarray.getJSONObject(i);
				String jsonitem = item.toString();
				jsonitem = CommonTools.ExchangeCase(jsonitem);
				
				// Each item goes through CommonTools.ExchangeCase before being mapped onto a
				// SortType, and only the bean's id and name are copied into the row map.
				sorttype = (SortType) JsonUtil.jsonToBean(jsonitem, sorttype.getClass());
				
				map.put("id", sorttype.getId());
				map.put("name", sorttype.getName());
				items.add(map);
			}
			info.setItems(items);
		} catch (Exception e) {
			Log.e("tuangouActivity", e.toString());
			// A network, JSON or mapping failure makes the result null, but rows added before the
			// failure stay in the field.
			info = null;
		}
		return info;
	}

	public List<Map<String, Object>> getItems() {
		return items;
	}

	public void setItems(List<Map<String, Object>> items) {
		this.items = items;
	}

	/**
	 * 获取团购分类的adapter
	 * 
	 * @param mainActivity
	 *            调用的Activity
	 * @param items
	 *            获取的团购分类
	 * @return
	 */
	public SimpleAdapter setAdapter(Activity mainActivity,
			List<Map<String, Object>> items) {
		SimpleAdapter mSimpleAdapter = null;
		try {
			mSimpleAdapter = new SimpleAdapter(mainActivity, items,
					R.layout.sorttype_item,
					new String[] { "id", "name" }, new int[] { R.id.sortid, R.id.sortname });
		} catch (Exception e) {
			Log.e("tuangouActivity", e.toString());
			mSimpleAdapter = null;
		}
		return mSimpleAdapter;
	}

}
