/*
 * Renames a user by sending the id and the new name as query parameters and reading msg and flag
 * from the JSON reply into an UpdateUserName. A failed request or an unparsable reply yields null.
 */
package com.sydefen.DAO;

import android.util.Log;

import com.sydefen.Model.UpdateUserName;
import com.sydefen.commonTools.CommonTools;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class UpdateUserNameDAO {

	public String urlToString(int userid, String username) {
		String params = "";
		try {
			params = "&userid=" + userid + "&username=" + CommonTools.toUTF8(username);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// If encoding fails, the name is sent unencoded instead of being dropped, so the
			// request still goes out.
			params = "&userid=" + userid + "&username=" + username;
		} 
		return params;
	}
	
	/**
	 * 根据提交信息修改用户名
	 * 
	 * @param userid
	 * @param username
	 * @return
	 */
	public UpdateUserName getUpdateUserName(int userid, String username) {
		String url = "http://api.example/login/UpdateUserName.ashx?AppKey=APP_KEY&AppSecret=APP_SECRET"
				+ "&DeviceSN=DEVICE_SN"
				+ urlToString(userid, username);
		UpdateUserName mUpdateUserName = new UpdateUserName();
		try {
			byte[] data = CommonTools.getWebData(url);
			String json = new String(data);
			JSONObject jsonResult = new JSONObject(json);
			mUpdateUserName.setMsg(jsonResult.getString("msg"));
			// flag must parse as an integer, or the result becomes null.
			mUpdateUserName.setFlag(Integer.parseInt(jsonResult.getString("flag")));
		} catch (Exception e) {
			Log.e("tuangouActivity", e.toString());
			mUpdateUserName = null;
		}
		return mUpdateUserName;
	}
}
