/*
 * Builds query strings for the order payment endpoint, fetches its JSON reply through
 * CommonTools.getWebData and copies the fields into PayOrder or WeiXinPayResult objects. Both
 * request methods append the same fixed key, secret and device parameters, then add the
 * urlToString suffix. Both log only that suffix. getPayOrder catches any failure and returns null,
 * while getPayOrderWeiXinType lets exceptions reach its caller.
 */
package com.sydefen.DAO;

import android.util.Log;

import com.sydefen.Model.PayOrder;
import com.sydefen.Model.WeiXinPayResult;
import com.sydefen.commonTools.CommonTools;

import org.json.JSONObject;

public class PayOrderDAO {
    private static final String TAG = "PayOrderDAO";

    /**
     * Returns a suffix that starts with '&' so it can follow the fixed query parameters; for
     * example userid 7, orderid 42, service "s" and paytype 2 give
     * "&userid=7&orderid=42&service=s&payType=2".
     */
    public String urlToString(int userid, int orderid, String service, int paytype) {
        String str = "";
        str += "&userid=" + userid;
        str += "&orderid=" + orderid;
        str += "&service=" + service;
        str += "&payType=" + paytype;

        return str;
    }

    public PayOrder getPayOrder(int userid, int orderid, String service, int paytype) {
        String webUrlString = "http://api.example/order/PayOrder.ashx";
        webUrlString += "?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
        webUrlString += urlToString(userid, orderid, service, paytype);
        PayOrder re = new PayOrder();

        // only the request parameters are logged, the app secret stays out of the log
        Log.v(TAG, "getPayOrder - url - " + urlToString(userid, orderid, service, paytype));

        JSONObject jsonObject;
        byte buffer[] = null;


        try {
            buffer = CommonTools.getWebData(webUrlString);
            String jsonString = new String(buffer);
            Log.v(TAG, "getPayOrder - json - " + jsonString);
            jsonObject = new JSONObject(jsonString);

            re.setMsg(jsonObject.optString("msg"));
            // optString yields an empty string for a missing flag, so Integer.parseInt throws and
            // the catch below returns null instead of a half-filled order.
            re.setFlag(Integer.parseInt(jsonObject.optString("flag")));
            // Only flag 1 reads the payment fields. tradeNO is kept only when a non-empty url came
            // back, while total_fee is read whenever the flag is 1.
            if (re.getFlag() == 1) {
                re.setUrl(jsonObject.optString("url"));
                if (re.getUrl() != null && re.getUrl().length() > 0) {
                    re.setTradeNO(jsonObject.optString("tradeNO"));
                }

                re.settotal_fee(jsonObject.optString("total_fee"));
            }

            Log.v(TAG, "getPayOrder - msg - " + jsonObject.optString("msg"));
            Log.v(TAG, "getPayOrder - flag - " + jsonObject.optString("flag"));
            Log.v(TAG, "getPayOrder - url - " + jsonObject.optString("url"));
            Log.v(TAG, "getPayOrder - tradeNO - " + jsonObject.optString("tradeNO"));
        } catch (Exception ex) {
            // Any network, parse or number error is reported as a null result, so callers must
            // check for null before reading the order.
            re = null;
            Log.e("tuangouActivity", ex.toString());
            ex.printStackTrace();
        }
        return re;
    }

    /**
     * Always sends service "weixinpay". Unlike getPayOrder it declares Exception, so network, JSON
     * and flag parse errors propagate to the caller.
     */
    public WeiXinPayResult getPayOrderWeiXinType(int userid, int orderid, int paytype) throws Exception {
        String webUrlString = "http://api.example/order/PayOrder.ashx";
        webUrlString += "?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN";
        webUrlString += urlToString(userid, orderid, "weixinpay", paytype);
        WeiXinPayResult re = new WeiXinPayResult();
        byte buffer[] = null;
        JSONObject jsonObject;
        // only the request parameters are logged, the app secret stays out of the log
        Log.v(TAG, "getPayOrder - url - " + urlToString(userid, orderid, "weixinpay", paytype));
        buffer = CommonTools.getWebData(webUrlString);
        String jsonString = new String(buffer);
        Log.v(TAG, "getPayOrder - json - " + jsonString);
        jsonObject = new JSONObject(jsonString);

        // Every field is copied whatever the flag. Keys absent from the reply become empty strings
        // through optString, and the reply key "package" is stored through setTpackage.
        re.setMsg(jsonObject.optString("msg"));
        re.setFlag(Integer.parseInt(jsonObject.optString("flag")));
        re.setAppid(jsonObject.optString("appid"));
        re.setPartnerid(jsonObject.optString("partnerid"));
        re.setNoncestr(jsonObject.optString("noncestr"));
        re.setTpackage(jsonObject.optString("package"));
        re.setPrepayid(jsonObject.optString("prepayid"));
        re.setTimestamp(jsonObject.optString("timestamp"));
        re.setSign(jsonObject.optString("sign"));

        return re;
    }
}
