/*
 * Changes the bound mobile number. urlToString places the user id, the old and new numbers and the
 * code into a query string, and getUpdateSignMobile sends it and reads msg and flag from the
 * reply, returning null on any failure.
 */
package com.sydefen.DAO;

import android.util.Log;

import com.sydefen.Model.UpdateSignMobile;
import com.sydefen.commonTools.CommonTools;

import org.json.JSONObject;

public class UpdateSignMobileDAO {

	public String urlToString(int userid, String oldmobile, String newmobile, String code) {
		String params = "";
		// None of these values pass through toUTF8; they go into the URL exactly as given.
		params = "&userid=" + userid + "&oldmobile=" + oldmobile
				+ "&newmobile=" + newmobile + "&code=" + code;
		return params;
	}
	
	/**
	 * 根据提交信息修改绑定手机
	 * 
	 * @param userid
	 * @param oldmobile
	 * @param newmobile
	 * @param code
	 * @return
	 */
	public UpdateSignMobile getUpdateSignMobile(int userid, String oldmobile, String newmobile, String code) {
		String url = "http://api.example/login/UpdateSignMobile.ashx?AppKey=APP_KEY&AppSecret=APP_SECRET"
				+ "&DeviceSN=DEVICE_SN"
				+ urlToString(userid, oldmobile, newmobile, code);
		UpdateSignMobile mUpdateSignMobile = new UpdateSignMobile();
		try {
			byte[] data = CommonTools.getWebData(url);
			String json = new String(data);
			JSONObject jsonResult = new JSONObject(json);
			mUpdateSignMobile.setMsg(jsonResult.getString("msg"));
			mUpdateSignMobile.setFlag(Integer.parseInt(jsonResult.getString("flag")));
		} catch (Exception e) {
			Log.e("tuangouActivity", e.toString());
			mUpdateSignMobile = null;
		}
		return mUpdateSignMobile;
	}
}
