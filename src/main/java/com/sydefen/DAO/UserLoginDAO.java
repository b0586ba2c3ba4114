/*
 * Logs a user in by sending the trimmed name and password to a fixed endpoint. It then copies the
 * id, status, expiry, secret, token, name and mobile from the JSON reply into a UserLogin.
 */
package com.sydefen.DAO;

import android.util.Log;

import com.sydefen.Model.UserLogin;
import com.sydefen.commonTools.CommonTools;

import org.json.JSONObject;

public class UserLoginDAO {

	public String urlToString(String LoginUserName, String Password) {
		String params = "";
		// getUserLogin calls this before its try block, so a null name or password throws to the
		// caller rather than producing a null result.
		params = "&LoginUserName=" + LoginUserName.trim() + "&Password=" + Password.trim();
		
		return params;
	}
	
	/**
	 * 根据提交信息获取登录信息，从json中获取令牌
	 * 
	 * @param LoginUserName
	 * @param Password
	 * @return
	 */
	public UserLogin getUserLogin(String LoginUserName, String Password) {
		String url = "http://api.example/login/UserLogin.ashx?AppKey=APP_KEY&AppSecret=APP_SECRET"
				+ "&DeviceSN=DEVICE_SN"
				+ urlToString(LoginUserName, Password);
		UserLogin mUserLogin = new UserLogin();
		try {
			byte[] data = CommonTools.getWebData(url);
			String json = new String(data);
			JSONObject jsonResult = new JSONObject(json);

			// Every field is required: a missing key, or a UserId, flag or Outtime that does not
			// parse, makes the whole result null.
			mUserLogin.setUserid(Integer.parseInt(jsonResult.getString("UserId")));
			mUserLogin.setMsg(jsonResult.getString("msg"));
			mUserLogin.setFlag(Integer.parseInt(jsonResult.getString("flag")));
			
			mUserLogin.setEnable(jsonResult.getString("Enable"));
			mUserLogin.setOuttime(Long.parseLong(jsonResult.getString("Outtime")));
			mUserLogin.setSecret(jsonResult.getString("sceret"));
			mUserLogin.setToken(jsonResult.getString("token"));
			mUserLogin.setUserName(jsonResult.getString("UserName"));
			mUserLogin.setMobile(jsonResult.getString("mobile"));
		} catch (Exception e) {
			Log.e("tuangouActivity", e.toString());
			mUserLogin = null;
		}
		return mUserLogin;
	}
}
