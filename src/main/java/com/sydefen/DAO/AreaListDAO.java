/*
 * Fetches a flat list of areas from a URL, caches it in the instance and turns it into lists of
 * maps for SimpleAdapter rows: either the top-level areas (parent id 0) behind a leading
 * whole-city row, or the sub areas of one parent or of all parents. getAreaList and getSubAreaList
 * share the cache, so whichever call loads it first decides the data, and later calls reuse it
 * whatever url they pass. The two adapter methods bind the map keys to the area layouts.
 */
package com.sydefen.DAO;

import android.app.Activity;
import android.util.Log;
import android.widget.SimpleAdapter;

import com.sydefen.Model.Area;
import com.sydefen.Model.Info;
import com.sydefen.R;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaListDAO {
	/**
	 * Stays null until a load succeeds; once set it is never reloaded, so a later url argument has
	 * no effect on this instance.
	 */
	private List<Area> m_listCacheItems;
	public  Info getAreaList(String url){
		
		Info info = new Info();
		int areaTotalRecord = 0;
		List<Map<String,Object>> m_items = new ArrayList<Map<String,Object>>();
		// load the area list once and cache it, retrying up to five times
		for(int i=0;i<5 && m_listCacheItems == null;++i) {
			m_listCacheItems = LoadAreaList(url);
			if(m_listCacheItems == null)
				CommonTools.Sleep(1000);
		}
		try{
			Map<String,Object> itemMap;
			Area area;
			// If all five loads failed the cache is still null, the resulting NullPointerException
			// is caught below, and getAreaList returns null.
			for (Iterator<Area> iter = m_listCacheItems.iterator(); iter.hasNext();) {
				area = iter.next();
				itemMap = new HashMap<String,Object>();
				if(area.getParentId()==0){
					itemMap.put("areaid", area.getAreaId());
					itemMap.put("name", area.getName());
					itemMap.put("sort", area.getSort());
					itemMap.put("parent_id", area.getParentId());
					itemMap.put("totalrecord", area.getTotalRecords());
					areaTotalRecord = areaTotalRecord+area.getTotalRecords();
					m_items.add(itemMap);
				}
				
			}
			// The whole-city row sums the top-level totals, e.g. areas with 3 and 5 records give
			// it 8, and it is inserted at index 0 with id 0.
			Map<String,Object> itemMapcity = new HashMap<String,Object>();
			itemMapcity.put("areaid", 0);
			itemMapcity.put("name","全城");
			itemMapcity.put("sort", 0);
			itemMapcity.put("parent_id",0);
			itemMapcity.put("totalrecord", areaTotalRecord);
			m_items.add(0,itemMapcity);
			info.setItems(m_items);
		
		}catch(Exception e){
			Log.e("tuangouActivity", e.toString());
			info = null;
		}
		return info;
	}

	/**
	 * Unlike getAreaList, a failure here still returns an Info, with the sub areas found before it
	 * (none when the list could not be loaded).
	 */
	public  Info getSubAreaList(String url,int nParentID){
		
		Info info = new Info();
		int areaTotalRecord = 0;
		List<Map<String,Object>> m_SubItems = new ArrayList<Map<String,Object>>();
		for(int i=0;i<5 && m_listCacheItems == null;++i) {
			m_listCacheItems = LoadAreaList(url);
			if(m_listCacheItems == null)
				CommonTools.Sleep(1000);
		}
		try{
			Map<String,Object> itemMap;
			Area area;
			for (Iterator<Area> iter = m_listCacheItems.iterator(); iter.hasNext();) {
				area = iter.next();
				itemMap = new HashMap<String,Object>();
				// nParentID == -1 selects the sub areas of every parent
				if(area.getParentId()!=0 && ((nParentID == -1) || area.getParentId()== nParentID)){
					itemMap.put("areaid", area.getAreaId());
					itemMap.put("name", area.getName());
					itemMap.put("sort", area.getSort());
					itemMap.put("parent_id", area.getParentId());
					itemMap.put("totalrecord", area.getTotalRecords());
					areaTotalRecord = areaTotalRecord+area.getTotalRecords();
					m_SubItems.add(itemMap);
				}
				
			}
			info.setItems(m_SubItems);
			
		}catch(Exception e){
			e.printStackTrace();
			info.setItems(m_SubItems);
		}
		return info;
	}
	
	/**
	 * Returns null when the request or parsing fails, so the callers' loops try again.
	 */
	private ArrayList<Area> LoadAreaList(String url){
	
		ArrayList<Area> listItem = new ArrayList<Area>();
		Area area = new Area();
		try{
			byte[] data = CommonTools.getWebData(url);
			String json = new String(data);
			JSONObject jsonObject = new JSONObject(json);
			// The reply must be an object with an items array; getJSONArray throws when the key is
			// missing, which leads to null.
			JSONArray jsonArray = jsonObject.getJSONArray("items");
			for(int i=0;i<jsonArray.length();i++)
			{
				JSONObject item= jsonArray.getJSONObject(i);
				String jsonitem = CommonTools.ExchangeCase(item.toString());
				area = (Area)JsonUtil.jsonToBean(jsonitem, area.getClass());
				listItem.add(area);
			}
		}catch(Exception e){
			e.printStackTrace();
			listItem = null;
		}
		
		return listItem;
	}
	
	/**
	 * Binds four keys to the area_item views; totalrecord is in the maps but is not shown.
	 */
	public  SimpleAdapter setAdapter(Activity mainActivity, List<Map<String,Object>> items){
		SimpleAdapter adapter = new SimpleAdapter(mainActivity,
				items, R.layout.area_item,
				new String[] {"areaid","name","sort","parent_id"},
				new int[] {R.id.area_id,R.id.area_name,R.id.area_sort,R.id.parent_id});
		return adapter;
	}
	/**
	 * Same binding as setAdapter, with the area_sub_item layout.
	 */
	public  SimpleAdapter setSubAdapter(Activity mainActivity, List<Map<String,Object>> items){
		SimpleAdapter adapter = new SimpleAdapter(mainActivity,
				items, R.layout.area_sub_item,
				new String[] {"areaid","name","sort","parent_id"},
				new int[] {R.id.area_id,R.id.area_name,R.id.area_sort,R.id.parent_id});
		return adapter;
	}
}
