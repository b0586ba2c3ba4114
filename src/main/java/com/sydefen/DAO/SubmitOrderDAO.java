/*
 * Submits an order by appending the buyer's details as query parameters to a fixed endpoint, then
 * reads the server's JSON reply into a SubmitOrder. getSubmitOrder calls urlToString to build that
 * query.
 */
package com.sydefen.DAO;

import android.util.Log;

import com.sydefen.Model.SubmitOrder;
import com.sydefen.commonTools.CommonTools;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class SubmitOrderDAO {

	public String urlToString(int userid, int teamid, int num, String mobile,
			String address, String zipcode, String realname, String remark) {
		String params = "";
		try {
			// Address, zipcode, real name and remark pass through CommonTools.toUTF8, while the
			// ids, count and mobile are inserted as given. If encoding fails, the whole query is
			// dropped and only the app parameters are sent.
			params = "&userid=" + userid + "&teamid=" + teamid + "&num=" + num
					+ "&mobile=" + mobile + "&Address="
					+ CommonTools.toUTF8(address) + "&Zipcode="
					+ CommonTools.toUTF8(zipcode) + "&Realname="
					+ CommonTools.toUTF8(realname) + "&Remark="
					+ CommonTools.toUTF8(remark);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			params = "";
		}
		return params;
	}

	/**
	 * 根据提交信息提交订单，从json中获取订单编号
	 * 
	 * @param userid
	 * @param teamid
	 * @param num
	 * @param mobile
	 * @param address
	 * @param zipcode
	 * @param realname
	 * @param remark
	 * @return
	 */
	public SubmitOrder getSubmitOrder(int userid, int teamid, int num,
			String mobile, String address, String zipcode, String realname,
			String remark) {
		String url = "http://api.example/order/SubmitOrder.ashx?AppKey=APP_KEY&AppSecret=APP_SECRET"
				+ "&DeviceSN=DEVICE_SN"
				+ urlToString(userid, teamid, num, mobile, address, zipcode,
						realname, remark);
		SubmitOrder mSubmitOrder = new SubmitOrder();
		try {
			byte[] data = CommonTools.getWebData(url);
			String json = new String(data);
			JSONObject jsonResult = new JSONObject(json);
			mSubmitOrder.setMsg(jsonResult.getString("msg"));
			mSubmitOrder.setFlag(Integer.parseInt(jsonResult.getString("flag")));
			// The order id is read only when flag is 1; for any other flag it keeps whatever a new
			// SubmitOrder starts with.
			if (Integer.parseInt(jsonResult.getString("flag")) == 1) {
				mSubmitOrder.setOrderid(Integer.parseInt(jsonResult
						.getString("orderid")));
			}
		} catch (Exception e) {
			Log.e("tuangouActivity", e.toString());
			// A missing key, or a flag or orderid that is not an integer, makes the method return
			// null.
			mSubmitOrder = null;
		}
		return mSubmitOrder;
	}
}
