/*
 * Requests a code for a mobile number by appending the number to the endpoint query. It returns
 * the reply's msg and parsed flag as a MobileCode, or null on any exception.
 */
package com.sydefen.DAO;

import android.util.Log;

import com.sydefen.Model.MobileCode;
import com.sydefen.commonTools.CommonTools;

import org.json.JSONObject;

public class MobileCodeDAO {
	   public String urlToString(String mobile){
			// The number is concatenated as given, without URL encoding.
			return  "&mobile="+mobile;
		}
		
		public MobileCode getMobileCode(String mobile) {
			String url = "http://api.shop.example/login/MoblieCode.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN" + urlToString(mobile);	
			MobileCode mobileCode = new MobileCode(); 
			try {
				    byte []dataByte=CommonTools.getWebData(url);
				    String dataStr=new String(dataByte);
					JSONObject jsonObject = new JSONObject(dataStr);
					
					mobileCode.setMsg(jsonObject.getString("msg"));		
					mobileCode.setFlag(Integer.parseInt(jsonObject.getString("flag")));
								
				} catch (Exception e) {
					Log.e("tuangouActivity", e.toString());	
					mobileCode=null;
				}
			return mobileCode;
		}
}
