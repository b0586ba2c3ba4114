/*
 * Queries the location-based product list with filter, paging, distance and point parameters and
 * returns an Info of row maps. Each row also holds a Bitmap decoded from an image that is
 * downloaded per item inside the loop, so one page costs one list request plus one image request
 * for each item. Any exception during the list or image handling makes the method return null.
 */
package com.sydefen.DAO;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.sydefen.Model.GPSTeamListItems;
import com.sydefen.Model.Info;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GPSteamlistDAO {

	public Info getGPSteamList(String catalogid,String brandid,String sortid,String areaid,
			String keyword,String cityid,String page,String pagesize,String distance,String point) {
		try {
			// Only the keyword is converted; if the encoding is unsupported the keyword is used
			// unchanged, and all other parameters are appended as given.
			keyword = CommonTools.toUTF8(keyword);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = "http://api.service.example/"+"team/GPSTeamList.ashx?AppKey="
				+ "YOUR_APP_KEY" + "&AppSecret=" + "YOUR_APP_SECRET" + "&DeviceSN="
				+ "YOUR_DEVICE_SN" +"&catalogid="+catalogid+"&brandid="+brandid+"&sortid="+sortid+ "&areaid="+
				areaid+"&keyword="+keyword+"&cityid="+cityid+"&page="+page+"&pagesize="+pagesize+"&distance="+distance+"&point="+point;
		Info info = new Info();
		GPSTeamListItems gpsteamlistitems = new GPSTeamListItems();
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		try {
			byte[] data = CommonTools.getWebData(url);
			String json = new String(data);
			JSONObject jsonObject = new JSONObject(json);
			info.setFlag(Integer.parseInt(jsonObject.getString("flag")));
			info.setMsg(jsonObject.getString("msg"));
			info.setTotalpage(Integer.parseInt(jsonObject.getString("TotalPage")));
			info.setTotalRecords(Integer.parseInt(jsonObject.getString("TotalRecords")));
			JSONArray jsonArray = jsonObject.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> itemMap = new HashMap<String, Object>();
				JSONObject item = jsonArray.getJSONObject(i);
				String jsonitem = CommonTools.ExchangeCase(item.toString());
				
				gpsteamlistitems = (GPSTeamListItems) JsonUtil.jsonToBean(jsonitem, gpsteamlistitems.getClass());
				// The product text is stored under the "info" key, not "product".
				itemMap.put("info", gpsteamlistitems.getProduct());
				itemMap.put("title", gpsteamlistitems.getTitle());
				itemMap.put("point", gpsteamlistitems.getPoint());
				itemMap.put("id", gpsteamlistitems.getId());
				itemMap.put("catalogid", gpsteamlistitems.getCatalogid());
				//获取图片
				byte[] imgdata = CommonTools.getImage(gpsteamlistitems.getImage());
				Bitmap bitmap = BitmapFactory.decodeByteArray(imgdata, 0,imgdata.length);
				itemMap.put("img", bitmap);
				
				items.add(itemMap);
			}
			info.setItems(items);
			return info;
		} catch (Exception e) {
			info = null;
			Log.e("tuangouActivity", e.toString());
		}
		return info;
	}
}
