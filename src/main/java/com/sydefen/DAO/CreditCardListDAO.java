/*
 * Loads the bank card offer list from a fixed service URL that has no paging parameters. Each item
 * becomes a row map keyed by id, sort, name, description and imgurl. The adapter binds name, image
 * and description into list rows and loads images through the shared ImageLoader.
 * getCreditCardList returns null if anything in the download or parsing fails.
 */
package com.sydefen.DAO;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.sydefen.Model.CreditCardList;
import com.sydefen.Model.CreditCardListItems;
import com.sydefen.R;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.JsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreditCardListDAO {
	private static final String TAG = "CreditCardListDAO";

	/**
	 * The whole list comes back in one request; TotalPage and TotalRecords are still parsed from
	 * strings, and a non-numeric value makes the result null.
	 */
	public CreditCardList getCreditCardList() {
		String url = "http://api.service.example/"+"BankCard/BankCardList.ashx?AppKey="
				+ "YOUR_APP_KEY" + "&AppSecret=" + "YOUR_APP_SECRET"
				+ "&DeviceSN=" + "YOUR_DEVICE_SN";
		CreditCardList creditCardList = new CreditCardList();
		CreditCardListItems creditCardListItems = new CreditCardListItems();
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		try {
			byte[] data = CommonTools.getWebData(url);
			String json = new String(data);
			JSONObject jsonObject = new JSONObject(json);
			creditCardList.setFlag(Integer.parseInt(jsonObject.getString("flag")));
			creditCardList.setMsg(jsonObject.getString("msg"));
			creditCardList.setTotalpage(Integer.parseInt(jsonObject.getString("TotalPage")));
			creditCardList.setTotalRecords(Integer.parseInt(jsonObject.getString("TotalRecords")));
			JSONArray jsonArray = jsonObject.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> itemMap = new HashMap<String, Object>();
				JSONObject item = jsonArray.getJSONObject(i);
				String jsonitem = CommonTools.ExchangeCase(item.toString());

				// The variable is reassigned for each item and also names the target class passed
				// to jsonToBean.
				creditCardListItems = (CreditCardListItems) JsonUtil.jsonToBean(jsonitem, creditCardListItems.getClass());
				itemMap.put("id", creditCardListItems.getId());
				itemMap.put("sort", creditCardListItems.getSort());
				itemMap.put("name", creditCardListItems.getName());
				itemMap.put("description",creditCardListItems.getDescription());
				// The bean's image URL is stored under "imgurl", the key the adapter binds to the
				// image view.
				itemMap.put("imgurl", creditCardListItems.getImageUrl());

				items.add(itemMap);
			}
			creditCardList.setItems(items);
			return creditCardList;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
			try{
				creditCardList = null;
				return creditCardList;
				}catch(Exception ee){
					
				}
		}
		return creditCardList;
	}

	/**
	 * The from and to arrays pair by position, so name goes to the name view, imgurl to the image
	 * view and description to the description view.
	 */
	public SimpleAdapter setAdapter(Activity creditCardActivity,
			List<Map<String, Object>> items) {
		String[] nameArray = new String[] { "name", "imgurl",
				"description" };
		SimpleAdapter adapter = new SimpleAdapter(creditCardActivity, items,
				R.layout.credit_card_discount_zone_item,
				nameArray, new int[] { R.id.credit_card_discount_zone_name,
						R.id.credit_card_discount_zone_image,
						R.id.credit_card_discount_zone_desc });
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,
					final String textRepresentation) {
				
				if (view instanceof ImageView) { // 确认当前控件是否是我们需要操作的图片控件
					// 转换控件对象
					ImageLoader.getInstance().displayImage(textRepresentation,
							((ImageView) view));
					return true;
				}
				// Views other than images fall back to SimpleAdapter's default text binding.
				return false;
			}
		});  

		return adapter;
	}

}
