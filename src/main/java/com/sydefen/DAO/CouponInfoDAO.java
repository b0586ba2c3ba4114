/*
 * Looks up one coupon by id at a web endpoint and returns its msg, flag and name as strings, or
 * null when the request or parsing fails.
 */
package com.sydefen.DAO;

import android.util.Log;

import com.sydefen.commonTools.CommonTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CouponInfoDAO {

	private static final String TAG = "CouponInfoDAO";
	
	/**
	 * couponId is appended as given, without URL encoding, to a query that already holds other
	 * parameters.
	 */
	public String urlToString(String couponId) { 
		return "&couponId=" + couponId;
	}
	
	public Map<String, String> getCouponInfoResult(String couponId){
		String url = "http://api.example/coupon/CouponInfo.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN" + urlToString(couponId);
		Map<String, String> map;
		// log only the query part so the app secret stays out of the log
		Log.v(TAG, "CouponInfo - url - " + urlToString(couponId));
		try{
			byte[] data = CommonTools.getWebData(url);
			String json = new String(data); 
			map = new HashMap<String, String>();
			Log.v(TAG, "getPayOrder - json - " + json);
			
			JSONObject jsonObject = new JSONObject(json);
		
			// optString yields an empty string for a missing key, so absent fields do not fail the
			// call.
			map.put("msg", jsonObject.optString("msg"));
			map.put("flag", jsonObject.optString("flag"));
			map.put("name", jsonObject.optString("name"));
		}catch(Exception e){
			map = null;
		}
		return map;
	}
}
