/*
 * Fetches one user's question list from a web endpoint and converts it into an Info holding the
 * paging fields and one display map per question; any failure in fetching or parsing returns null
 * instead of a partial result.
 */
package com.sydefen.DAO;

import android.util.Log;

import com.sydefen.Model.AskItem;
import com.sydefen.Model.Info;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskListDAO {
	private   String url="http://api.example/ask/GetAskList.ashx?";
	public Info getAskList(int userid){
		AskItem askItem = new AskItem();
		Info info = new Info();
		String url = this.url + "userid=" + userid;
		List<Map<String,Object>> items = new ArrayList<Map<String,Object>>();
		try{
			byte[] data = CommonTools.getWebData(url);
			String json = new String(data);
			JSONObject jsonObject = new JSONObject(json);
			// flag, TotalPage and TotalRecords are read as strings and parsed, so a missing or
			// non-numeric value throws and the method returns null.
			info.setFlag(Integer.parseInt(jsonObject.getString("flag")));
			info.setMsg(jsonObject.getString("msg"));
			info.setTotalpage(Integer.parseInt(jsonObject.getString("TotalPage")));
			info.setTotalRecords(Integer.parseInt(jsonObject.getString("TotalRecords")));
			JSONArray jsonArray = jsonObject.getJSONArray("items");
			for(int i=0;i<jsonArray.length();i++){
				Map<String,Object> itemMap ;
				itemMap = new HashMap<String,Object>();
				JSONObject item = jsonArray.getJSONObject(i);
				String jsonitem = CommonTools.ExchangeCase(item.toString());
				// Each item passes through ExchangeCase before being mapped onto AskItem, and only
				// four of its fields are copied into the row map.
				askItem = (AskItem)JsonUtil.jsonToBean(jsonitem, askItem.getClass());
				itemMap.put("id", askItem.getId());
				itemMap.put("Content", askItem.getContent());
				itemMap.put("Comment", askItem.getComment());
				itemMap.put("Createtime", askItem.getCreatetime());
				items.add(itemMap);
			}
			info.setItems(items);
			return info;
		}catch(Exception e){
			Log.e("tuangouActivity", e.toString());
			e.printStackTrace();
		}
		return null;
	}
}
