/*
 * Fetches one deal's JSON from a URL and maps the whole object onto a TeamInfo through
 * CommonTools.ExchangeCase and JsonUtil.jsonToBean. It then reads the "imageList" array separately
 * and stores it as a list of strings.
 */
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
		TeamInfo teamInfo = new TeamInfo();

		try {
			byte[] data = CommonTools.getWebData(url);
			String json = new String(data);
			JSONObject jsonObject = new JSONObject(json);

			
			String jsonitem = jsonObject.toString();
			jsonitem = CommonTools.ExchangeCase(jsonitem);
			
			teamInfo = (TeamInfo) JsonUtil.jsonToBean(jsonitem, teamInfo.getClass());	
			
			ArrayList<String> imagelist = new ArrayList<String>();
			// The array is read from the unconverted object. If it is absent, getJSONArray throws
			// and the bean is returned without an image list.
			JSONArray imagelistarray = jsonObject.getJSONArray("imageList");
			if (imagelistarray != null) {
				for (int j = 0; j < imagelistarray.length(); j++) {
					String imageurl = imagelistarray.getString(j);				
					imagelist.add(j,imageurl);
				}
			}
			teamInfo.setimageList(imagelist);

		} catch (Exception e) {
			// Failures still return the TeamInfo rather than null, so the caller may get an empty
			// or partly filled bean.
			Log.e("tuangouActivity", e.toString());
		}
		return teamInfo;
	}
}
