/*
 * Fetches a user's balance and score by sending the user id to a fixed endpoint and reading msg,
 * flag, money and userscore from the JSON reply into a UserMoney. Any failure returns null.
 */
package com.sydefen.DAO;

import android.util.Log;

import com.sydefen.Model.UserMoney;
import com.sydefen.commonTools.CommonTools;

import org.json.JSONObject;

public class UserMoneyDAO {

	public String urlToString(int userid) {
		String params = "";
		params = "&userid=" + userid;
		return params;
	}
	
	/**
	 * 获取用户余额和积分
	 * 
	 * @param userid
	 * @return
	 */
	public UserMoney getUserMoney(int userid) {
		String url = "http://api.example/login/UserMoney.ashx?AppKey=APP_KEY&AppSecret=APP_SECRET"
				+ "&DeviceSN=DEVICE_SN"
				+ urlToString(userid);
		UserMoney mUserMoney = new UserMoney();
		try {
			byte[] data = CommonTools.getWebData(url);
			String json = new String(data);
			JSONObject jsonResult = new JSONObject(json);
			mUserMoney.setMsg(jsonResult.getString("msg"));
			mUserMoney.setFlag(Integer.parseInt(jsonResult.getString("flag")));
			// money is parsed as a float and userscore as an int, so a fractional score fails the
			// whole call.
			mUserMoney.setMoney(Float.parseFloat(jsonResult.getString("money")));
			mUserMoney.setUserscore(Integer.parseInt(jsonResult.getString("userscore")));
		} catch (Exception e) {
			Log.e("tuangouActivity", e.toString());
			mUserMoney = null;
		}
		return mUserMoney;
	}
}
