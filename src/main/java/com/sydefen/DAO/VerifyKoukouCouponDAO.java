/*
 * Checks a coupon by sending its id and secret to a fixed endpoint and returns the reply's msg and
 * flag as strings in a map. It returns null when the request or the JSON parsing fails.
 */
package com.sydefen.DAO;

import android.util.Log;

import com.sydefen.commonTools.CommonTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VerifyKoukouCouponDAO {
	private static final String TAG = "VerifyKoukouCouponDAO";

	public String urlToString(String couponId, String couponSecret) {
		return "&couponId=" + couponId + "&couponSecret=" + couponSecret;
	}

	/**
	 * 验证优惠券，获取结果
	 * 
	 * @param couponId
	 * @param couponSecret
	 * @return
	 */
	public Map<String, String> getVerifyKoukouCouponResult(String couponId, String couponSecret) {
		Map<String, String> result = null;
		String url = "http://api.example/coupon/VerifyKoukouCoupon.ashx?AppKey=APP_KEY&AppSecret=APP_SECRET"
				+ "&DeviceSN=DEVICE_SN"
				+ urlToString(couponId, couponSecret);
		// log only the endpoint, the query carries secrets
		Log.v(TAG, "VerifyKoukouCoupon - url - " + url.substring(0, url.indexOf("?")));
		try {
			byte[] data = CommonTools.getWebData(url);
			String json = new String(data);
			result = new HashMap<String, String>();
			
			Log.v(TAG, "getPayOrder - json - " + json);
			JSONObject jsonResult = new JSONObject(json);
			// optString does not throw on a missing key, so an absent msg or flag still gives a
			// map rather than null. Only a failed download or unparsable JSON reaches the catch.
			result.put("msg", jsonResult.optString("msg"));
			result.put("flag", jsonResult.optString("flag"));
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
}
