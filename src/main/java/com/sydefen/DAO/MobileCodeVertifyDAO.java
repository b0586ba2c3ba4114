/*
 * Sends a mobile number and a code to the server and returns the reply's msg and flag as a
 * MobileCodeVertify. A network, JSON or number-format failure yields null.
 */
package com.sydefen.DAO;

import android.util.Log;

import com.sydefen.Model.MobileCodeVertify;
import com.sydefen.commonTools.CommonTools;

import org.json.JSONObject;

public class MobileCodeVertifyDAO {
	   public String urlToString(String mobile,String code){
			// Both values are appended without encoding, mobile first and then code.
			return  "&mobile="+mobile+"&code="+code;
		}
		
		public MobileCodeVertify getMobileCodeVertify(String mobile,String code) {
			String url = "http://api.shop.example/login/MobileCodeVertify.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN" + urlToString(mobile,code);	
			MobileCodeVertify mobileCodeVertify = new MobileCodeVertify(); 
			try {
				    byte []dataByte=CommonTools.getWebData(url);
				    String dataStr=new String(dataByte);
					JSONObject jsonObject = new JSONObject(dataStr);
					
					// msg is set before flag, so if flag is missing or non-numeric the partly
					// filled object is discarded and null is returned.
					mobileCodeVertify.setMsg(jsonObject.getString("msg"));		
					mobileCodeVertify.setFlag(Integer.parseInt(jsonObject.getString("flag")));
								
				} catch (Exception e) {
					Log.e("tuangouActivity", e.toString());	
					mobileCodeVertify=null;
				}
			return mobileCodeVertify;
		}
}
