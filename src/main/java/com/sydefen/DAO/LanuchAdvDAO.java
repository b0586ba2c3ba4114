/*
 * Fetches the launch-advertisement record, passes the whole reply through ExchangeCase, and maps
 * it onto a LanuchAdvInfo bean via JsonUtil. It returns null if the request or the mapping throws.
 */
package com.sydefen.DAO;

import android.util.Log;

import com.sydefen.Model.LanuchAdvInfo;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.JsonUtil;

import org.json.JSONObject;

public class LanuchAdvDAO {
	
	private  String url = "http://api.shop.example/Advertise/GetLanuchAdv.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";	
	
	public LanuchAdvInfo getLanuchAdvInfo() {	
		
		LanuchAdvInfo lanuchAdvInfo = new LanuchAdvInfo(); 

			try {
				    byte []dataByte=CommonTools.getWebData(url);
				    String dataStr=new String(dataByte);
					JSONObject jsonObject = new JSONObject(dataStr);
					String jsonitem=CommonTools.ExchangeCase(jsonObject.toString());
					// The freshly constructed instance only supplies the target class; the bean
					// returned by jsonToBean replaces it.
					lanuchAdvInfo=(LanuchAdvInfo)JsonUtil.jsonToBean(jsonitem, lanuchAdvInfo.getClass());
								
				} catch (Exception e) {
					Log.e("tuangouActivity", e.toString());	
					e.printStackTrace();
					lanuchAdvInfo=null;
				}

			return lanuchAdvInfo;
	}

}
