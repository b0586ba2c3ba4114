package com.sydefen.DAO;

import android.util.Log;

import com.sydefen.Model.TeamInfo;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamInfoDAO {

	/**
	 * 获取团购详情
	 * 
	 * @param url
	 * @return
	 */

	public TeamInfo getTeamInfo(String url) {
		TeamInfo ti = new TeamInfo();

		try {
			byte[] data = CommonTools.getWebData(url);
			String json = new String(data);
			JSONObject jobj = new JSONObject(json);

			
			String jsonitem = jobj.toString();
			jsonitem = CommonTools.ExchangeCase(jsonitem);
			
			ti = (TeamInfo) JsonUtil.jsonToBean(jsonitem, ti.getClass());	
			
			ArrayList<String> imagelist = new ArrayList<String>();
			JSONArray imagelistarray = jobj.getJSONArray("imageList");
			if (imagelistarray != null) {
				for (int j = 0; j < imagelistarray.length(); j++) {
					String imageurl = imagelistarray.getString(j);				
					imagelist.add(j,imageurl);
				}
			}
			ti.setimageList(imagelist);

		} catch (Exception e) {
			Log.e("tuangouActivity", e.toString());
		}
		return ti;
	}
}
