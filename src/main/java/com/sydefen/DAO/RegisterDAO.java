/*
 * Registers a user by sending mobile, code and password as query parameters to the register
 * endpoint and turning the JSON reply into a RegisterItem, or null on any failure.
 */
package com.sydefen.DAO;

import android.util.Log;

import com.sydefen.Model.RegisterItem;
import com.sydefen.commonTools.CommonTools;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class RegisterDAO {
    public String urlToString(String mobile, String code, String password) {
        String str = "";
        str += "&mobile=" + mobile;
        str += "&code=" + code;
        // If CommonTools.toUTF8 throws UnsupportedEncodingException, the stack trace is printed
        // and the password is sent unchanged.
        try {
            password = CommonTools.toUTF8(password);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        str += "&password=" + password;
        return str;
    }

    public RegisterItem RegisterUser(String mobile,
                                     String code,
                                     String password) {
        String webUrlString = "http://api.example/login/Register.ashx";
        webUrlString += "?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
        webUrlString += urlToString(mobile, code, password);
        RegisterItem registerItem = new RegisterItem();

        JSONObject jsonObject;
        byte buffer[] = null;

        try {
            buffer = CommonTools.getWebData(webUrlString);
            String jsonString = new String(buffer);
            jsonObject = new JSONObject(jsonString);

            // getString throws on a missing key, so a reply without msg or flag, or with a
            // non-numeric flag, ends in the catch and gives a null result.
            registerItem.setMsg(jsonObject.getString("msg"));
            registerItem.setFlag(Integer.parseInt(jsonObject.getString("flag")));

            // Any non-zero flag also requires Enable, UserId and UserName; if one is missing the
            // whole result becomes null, while flag 0 keeps just msg and flag.
            if (registerItem.getFlag() != 0) {
                registerItem.setEnable(jsonObject.getString("Enable"));
                registerItem.setUserid(jsonObject.getString("UserId"));
                registerItem.setUsername(jsonObject.getString("UserName"));
            }
        } catch (Exception ex) {
            registerItem = null;
            Log.e("tuangouActivity", ex.toString());
        }
        return registerItem;
    }
}
