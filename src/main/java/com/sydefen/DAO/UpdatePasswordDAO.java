/*
 * Sends a password change as query parameters on a fixed endpoint and reads the reply's msg and
 * flag into an UpdatePassword. It returns null when the request or the parsing fails.
 */
package com.sydefen.DAO;

import android.util.Log;

import com.sydefen.Model.UpdatePassword;
import com.sydefen.commonTools.CommonTools;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class UpdatePasswordDAO {

	public String urlToString(int userid, String oldpassword, String newpassword) {
		String params = "";
		try {
			// If encoding throws, the value that failed stays raw. When only the new password
			// fails, the old one is sent encoded and the new one as given.
			oldpassword = CommonTools.toUTF8(oldpassword);
			newpassword = CommonTools.toUTF8(newpassword);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params = "&userid=" + userid + "&oldpassword=" + oldpassword
				+ "&newpassword=" + newpassword;
		return params;
	}
	
	/**
	 * 根据提交信息修改密码
	 * 
	 * @param userid
	 * @param oldpassword
	 * @param newpassword
	 * @return
	 */
	public UpdatePassword getUpdatePassword(int userid, String oldpassword, String newpassword) {
		String url = "http://api.example/login/UpdatePassword.ashx?AppKey=APP_KEY&AppSecret=APP_SECRET"
				+ "&DeviceSN=DEVICE_SN"
				+ urlToString(userid, oldpassword, newpassword);
		UpdatePassword mUpdatePassword = new UpdatePassword();
		try {
			byte[] data = CommonTools.getWebData(url);
			String json = new String(data);
			JSONObject jsonResult = new JSONObject(json);
			mUpdatePassword.setMsg(jsonResult.getString("msg"));
			// Only msg and flag are read, so a reply lacking either, or with a non-integer flag,
			// returns null.
			mUpdatePassword.setFlag(Integer.parseInt(jsonResult.getString("flag")));
		} catch (Exception e) {
			Log.e("tuangouActivity", e.toString());
			mUpdatePassword = null;
		}
		return mUpdatePassword;
	}
}
