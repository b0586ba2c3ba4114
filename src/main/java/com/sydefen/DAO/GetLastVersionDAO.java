/*
 * Fetches the latest-version record from the server and maps its JSON fields into a LastVersion.
 * It returns null when the request, the parsing or any required field fails.
 */
package com.sydefen.DAO;

import android.util.Log;

import com.sydefen.Model.LastVersion;
import com.sydefen.commonTools.CommonTools;

import org.json.JSONObject;

public class GetLastVersionDAO {
	
private  String url="http://api.shop.example/common/GetLastVersion.ashx?appkey=YOUR_APP_KEY";
	
	/**
	 * "flag", "msg", "version" and "url" are required, because getString throws on a missing key
	 * and the catch turns that into a null result. "content" is read with optString, so its
	 * absence does not fail the call.
	 */
	public LastVersion getLastVersion() {
		LastVersion version = new LastVersion(); 
		try {
			    byte []dataByte=CommonTools.getWebData(url);
			    String dataStr=new String(dataByte);
				JSONObject jsonObject = new JSONObject(dataStr);
				
				// flag arrives as a string and is parsed here; a non-numeric value throws
				// NumberFormatException, which the catch also turns into null.
				version.setFlag(Integer.parseInt(jsonObject.getString("flag")));
				version.setMsg(jsonObject.getString("msg"));				
				version.setVersion(jsonObject.getString("version"));				
				version.setUrl(jsonObject.getString("url"));
				
				if(jsonObject.optString("content")!="")
				{
				   version.setContent(jsonObject.optString("content"));
				   
				}

			} catch (Exception e) {
				Log.e("tuangouActivity", e.toString());	
				e.printStackTrace();
				version=null;
			}
		return version;
	}
}
