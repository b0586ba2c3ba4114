/*
 * Sends a user's question to a web endpoint as query parameters and maps the JSON reply onto an
 * AskInfo bean, returning null when the request or parsing fails.
 */
package com.sydefen.DAO;

import android.util.Log;

import com.sydefen.Model.AskInfo;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class AddAskDAO {
	private  String url = "http://api.example/ask/AddAsk.ashx?";
	public AskInfo getAskInfo(int userid,String content){
		AskInfo askInfo = new AskInfo();
		String url = this.url;
		try {
			// If encoding the content throws, url keeps the bare endpoint, and the request goes
			// out without userid or content.
			url = url + "userid=" + userid + "&content=" + CommonTools.toUTF8(content);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try{
			byte[] data = CommonTools.getWebData(url);
			String json = new String(data);
			JSONObject jsonObject = new JSONObject(json);
			String jsonitem = CommonTools.ExchangeCase(jsonObject.toString());
			askInfo = (AskInfo)JsonUtil.jsonToBean(jsonitem, askInfo.getClass());
		}catch(Exception e){
			Log.e("tuangouActivity", e.toString());
			e.printStackTrace();
			askInfo = null;
		}
		return askInfo;
		
	}
}
