/*
 * Fetches one credit card offer from a URL supplied by the caller and returns it as an Info whose
 * item list holds exactly one map, with begin and end dates formatted by DateConvert; any failure
 * gives null.
 */
package com.sydefen.DAO;

import android.util.Log;

import com.sydefen.Model.CreditCard;
import com.sydefen.Model.Info;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.DateConvert;
import com.sydefen.commonTools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CreditCardDetailDAO {
	private static final String TAG = "CreditCardDetailDAO";

	public Info getCreditCardDetail(String url) {
		Info info = new Info();
		CreditCard creditcard = new CreditCard();

		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		try {
			byte[] data = CommonTools.getWebData(url);
			String json = new String(data);
			JSONObject jsonObject = new JSONObject(json);
			info.setFlag(Integer.parseInt(jsonObject.getString("flag")));
			info.setMsg(jsonObject.getString("msg"));
			Map<String, Object> itemMap = new HashMap<String, Object>();
			// Unlike the list DAOs, this case-converts the whole top-level object, including flag
			// and msg, and maps it onto CreditCard, so those two values also appear in the row
			// map.
			String jsonitem = CommonTools.ExchangeCase(jsonObject.toString());

			creditcard = (CreditCard) JsonUtil.jsonToBean(jsonitem,
					creditcard.getClass());

			itemMap.put("flag", creditcard.getFlag());
			itemMap.put("id", creditcard.getId());
			itemMap.put("browsernum", creditcard.getBrowsernum());
			// Raw date values are turned into strings before formatting, so the map holds display
			// strings rather than numbers.
			itemMap.put("enddatetime", DateConvert.getDate(String
					.valueOf(creditcard.getEndDateTime())));
			itemMap.put("begindatetime", DateConvert.getDate(String
					.valueOf(creditcard.getBeginDateTime())));
			itemMap.put("msg", creditcard.getMsg());
			itemMap.put("bankname", creditcard.getBankName());
			itemMap.put("description", creditcard.getDescription());
			itemMap.put("shoppartnername", creditcard.getShopPartnerName());
			items.add(itemMap);
			info.setItems(items);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
			info = null;
		}
		return info;
	}

}
