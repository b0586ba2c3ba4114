/*
 * Downloads a customer list from a URL supplied by the caller and turns each item into a row map,
 * reducing its yes/no flags to letter codes. It also builds a SimpleAdapter that shows each row's
 * image, title and address, with images loaded through the shared ImageLoader. getCusomterList
 * returns null on any download or parse failure, so callers must check the result before reading
 * items.
 */
package com.sydefen.DAO;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.sydefen.Model.CreditCardCustomer;
import com.sydefen.Model.Info;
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

public class CreditCardCustomerListDAO {
	private static final String TAG = "CreditCardCustomerListDAO";
	private LayoutInflater mInflater;

	/**
	 * The URL is used as given; TotalPage and TotalRecords must be numeric strings, or the whole
	 * result is null.
	 */
	public Info getCusomterList(
			String url) {
		Info info = new Info();
		CreditCardCustomer creditCardCustomer = new CreditCardCustomer();

		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		try {
			byte[] data = CommonTools.getWebData(url);
			String json = new String(data);
			JSONObject jsonObject = new JSONObject(json);
			info.setFlag(Integer.parseInt(jsonObject.getString("flag")));
			info.setMsg(jsonObject.getString("msg"));
			info.setTotalpage(Integer.parseInt(jsonObject
					.getString("TotalPage")));
			info.setTotalRecords(Integer.parseInt(jsonObject
					.getString("TotalRecords")));
			JSONArray jsonArray = jsonObject.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> itemMap = new HashMap<String, Object>();
				JSONObject item = jsonArray.getJSONObject(i);
				String jsonitem = CommonTools.ExchangeCase(item.toString());

				// The bean's oldpartnerid is exposed under the "customerid" key.
				creditCardCustomer = (CreditCardCustomer) JsonUtil.jsonToBean(jsonitem, creditCardCustomer.getClass());
				itemMap.put("id", creditCardCustomer.getId());
				itemMap.put("customerid", creditCardCustomer.getOldpartnerid());
				itemMap.put("address", creditCardCustomer.getAddress());
				itemMap.put("title", creditCardCustomer.getTitle());
				itemMap.put("phone", creditCardCustomer.getPhone());
				// Each flag maps only the value 1 to the positive code and any other value to the
				// "N" form; couponing 1 gives "Q", while 0 or 2 gives "NQ".
				String coupon=creditCardCustomer.getCouponing()==1?"Q":"NQ";
				itemMap.put("couponing", coupon);
				String team=creditCardCustomer.getTeaming()==1?"T":"NT";
				itemMap.put("teaming", team);
				String bankcard=creditCardCustomer.getBankcarding()==1?"K":"NK";
				itemMap.put("bankcarding", bankcard);
				itemMap.put("imgurl", creditCardCustomer.getImage());

				items.add(itemMap);
			}
			info.setItems(items);
			return info;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
			try{
			info = null;
			return info;
			}catch(Exception ee){
				
			}
		}
		return info;
	}

	/**
	 * Only the image, title and address keys are bound; the flag codes and phone stay in the maps
	 * for other readers. Returns null if building the adapter throws.
	 */
	public SimpleAdapter setAdapter(Activity customerActivity,
			List<Map<String, Object>> items) {
		SimpleAdapter adapter;
		try {
			String[] nameArray = new String[] { "imgurl", "title", "address" };
			adapter = new SimpleAdapter(customerActivity, items,
					R.layout.credit_card_customer_item, nameArray,
					new int[] { R.id.credit_card_product_img,
							R.id.credit_card_product_title,
							R.id.credit_card_product_description });
			adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
				@Override
				public boolean setViewValue(View view, Object data,
						final String textRepresentation) {

					if (view instanceof ImageView) { // 确认当前控件是否是我们需要操作的图片控件
						// 转换控件对象
						ImageLoader.getInstance().displayImage(
								textRepresentation, ((ImageView) view));
						return true;
					}
					// Returning false lets SimpleAdapter apply its default text binding to the
					// title and address views.
					return false;
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "setAdapter - " + e.toString());
			adapter = null;
		}
		return adapter;
	}

}
