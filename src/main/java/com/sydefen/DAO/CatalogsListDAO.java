/*
 * Fetches a catalog list from a URL and turns each JSON item into a map of id, name, sort, record
 * total and parent id, headed by an all-categories row whose total is the sum of the others. The
 * list lives in the items field as well as inside the returned Info. The adapter methods bind
 * subsets of those map keys to several list layouts.
 */
package com.sydefen.DAO;

import android.app.Activity;
import android.util.Log;
import android.widget.SimpleAdapter;

import com.sydefen.Model.Catalogs;
import com.sydefen.Model.Info;
import com.sydefen.R;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatalogsListDAO {
	private static final String TAG = "CatalogsListDAO";
	/**
	 * getCatalogsList fills a new list on each call, and the Info it returns holds that same list
	 * object.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	public List<Map<String, Object>> getItems() {
		return items;
	}

	public void setItems(List<Map<String, Object>> items) {
		this.items = items;
	}

	public Info getCatalogsList(String url) {
		Catalogs catalogs = new Catalogs();
		Info info = new Info();
		// The new list is assigned before the request, so after a failed call getItems returns the
		// empty or partly filled list while the method returns null.
		items = new ArrayList<Map<String, Object>>();
		try {
			int catalogsTotalRecords = 0;
			byte[] data = CommonTools.getWebData(url);
			String json = new String(data);
			// Logs the url and the full reply at verbose level.
			Log.v(TAG, "url - " + url);
			Log.v(TAG, "json - " + json);
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> itemMap;
				itemMap = new HashMap<String, Object>();
				JSONObject item = jsonArray.getJSONObject(i);
				String jsonitem = CommonTools.ExchangeCase(item.toString());
				catalogs = (Catalogs) JsonUtil.jsonToBean(jsonitem,
						catalogs.getClass());
				itemMap.put("catalogsid", catalogs.getCatalogsId());
				itemMap.put("name", catalogs.getName());
				itemMap.put("sort", catalogs.getSort());
				itemMap.put("totalrecord", catalogs.getTotalRecord());
				itemMap.put("parentid", catalogs.getParentid());
				// Running total for the leading row, e.g. catalogs with 2 and 4 records give it 6.
				catalogsTotalRecords = catalogsTotalRecords
						+ catalogs.getTotalRecord();
				items.add(itemMap);
			}

			Map<String, Object> itemMap;
			itemMap = new HashMap<String, Object>();
			itemMap.put("catalogsid", 0);
			itemMap.put("name", "全部分类");
			itemMap.put("sort", 0);
			itemMap.put("parentid", 0);
			itemMap.put("totalrecord", catalogsTotalRecords);
			// The all-categories row goes to index 0 with id 0 and parent id 0.
			items.add(0, itemMap);
			info.setItems(items);

		} catch (Exception e) {
			Log.e("tuangouActivity", e.toString());
			info = null;
		}
		return info;
	}

	/**
	 * Binds only id, name and sort; setAdapter adds totalrecord on the same catalogs_item layout.
	 */
	public SimpleAdapter setCatalogsListAdapter(Activity mainActivity,
			List<Map<String, Object>> items) {
		SimpleAdapter adapter = new SimpleAdapter(mainActivity, items,
				R.layout.catalogs_item, new String[] { "catalogsid", "name",
						"sort" }, new int[] { R.id.catalogs_id,
						R.id.catalogs_name, R.id.catalogs_sort });
		return adapter;
	}

	public SimpleAdapter setAdapter(Activity mainActivity,
			List<Map<String, Object>> items) {
		SimpleAdapter adapter = new SimpleAdapter(mainActivity, items,
				R.layout.catalogs_item, new String[] { "catalogsid", "name",
						"sort", "totalrecord" }, new int[] { R.id.catalogs_id,
						R.id.catalogs_name, R.id.catalogs_sort,
						R.id.catalogs_totalrecord });
		return adapter;
	}
	
	/**
	 * Child-row layout without totalrecord; setChildAdapter adds it.
	 */
	public SimpleAdapter setChildAdapterCoupon(Activity mainActivity,
			List<Map<String, Object>> items) {
		SimpleAdapter adapter = new SimpleAdapter(mainActivity, items,
				R.layout.catalogschild_item, new String[] { "catalogsid", "name",
						"sort"}, new int[] { R.id.catalogs_id1,
						R.id.catalogs_name1, R.id.catalogs_sort1});
		return adapter;
	}
	
	public SimpleAdapter setChildAdapter(Activity mainActivity,
			List<Map<String, Object>> items) {
		SimpleAdapter adapter = new SimpleAdapter(mainActivity, items,
				R.layout.catalogschild_item, new String[] { "catalogsid", "name",
						"sort", "totalrecord" }, new int[] { R.id.catalogs_id1,
						R.id.catalogs_name1, R.id.catalogs_sort1,
						R.id.catalogs_totalrecord1 });
		return adapter;
	}
	
	/**
	 * Same four keys as setAdapter, bound to the shoplist_item layout.
	 */
	public SimpleAdapter setShopListAdapter(Activity mainActivity,
			List<Map<String, Object>> items) {
		SimpleAdapter adapter = new SimpleAdapter(mainActivity, items,
				R.layout.shoplist_item, new String[] { "catalogsid", "name",
						"sort", "totalrecord" }, new int[] { R.id.catalogs_id,
						R.id.catalogs_name, R.id.catalogs_sort,
						R.id.catalogs_totalrecord });
		return adapter;
	}
}
