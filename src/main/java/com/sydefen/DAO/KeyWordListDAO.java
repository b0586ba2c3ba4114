/*
 * Loads keyword entries from a caller-supplied address into maps keyed "name" and "totalrecord",
 * and wraps that list with flag and msg in an Info. It also builds a SimpleAdapter that shows each
 * entry's name. The list is an instance field, so repeated getKeyWordList calls on the same object
 * append to it rather than replace it.
 */
package com.sydefen.DAO;

import android.app.Activity;
import android.util.Log;
import android.widget.SimpleAdapter;

import com.sydefen.Model.Info;
import com.sydefen.Model.KeyWord;
import com.sydefen.R;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeyWordListDAO {
	/**
	 * getKeyWordList appends to this list and setItems replaces it; the same list object is handed
	 * to the returned Info.
	 */
	private List<Map<String, Object>>  items = new ArrayList<Map<String, Object>>(); 
	
	public Info getKeyWordList(String url){
			
		KeyWord keyWord = new KeyWord(); 
		Info info= new Info();

		try {
			    byte []dataByte=CommonTools.getWebData(url);
			    String dataStr=new String(dataByte);
				JSONObject jsonObject = new JSONObject(dataStr);
				JSONArray jsonArray= jsonObject.getJSONArray("items");

				for (int i = 0; i < jsonArray.length(); i++) {
					Map<String, Object> itemMap = new HashMap<String, Object>();
					JSONObject item = jsonArray.getJSONObject(i);
					String jsonitem=CommonTools.ExchangeCase(item.toString());
					// keyWord is reassigned to whatever jsonToBean returns; the initial instance
					// only supplies the target class, and each item's JSON first passes through
					// ExchangeCase.
					keyWord=(KeyWord)JsonUtil.jsonToBean(jsonitem, keyWord.getClass());
					
					itemMap.put("name", keyWord.getName());	
					itemMap.put("totalrecord", keyWord.getTotalRecord());	
				
					items.add(itemMap);					
				}
				// flag and msg are read only after the loop, so a malformed item aborts before
				// they are set and null is returned, while rows already added stay in the items
				// field.
				info.setFlag(Integer.parseInt(jsonObject.getString("flag")));
				info.setMsg(jsonObject.getString("msg"));
				info.setItems(items);
							
			} catch (Exception e) {
				Log.e("tuangouActivity", e.toString());
				info=null;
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
 * Binds only the "name" key to the recommend_keyword view; "totalrecord" is carried in each map
 * but not shown.
 */
public SimpleAdapter setAdapter(Activity mainActivity, List<Map<String, Object>> items) {

		SimpleAdapter adapter = new SimpleAdapter(mainActivity, items, R.layout.search_recommend_item,
				new String[]{"name"},
				new int[] {R.id.recommend_keyword});
		
       return adapter;
	}
}
