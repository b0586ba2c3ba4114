/*
 * Loads one page of a user's unpaid orders into row maps and wraps them, with flag, msg and page
 * totals, in an OrderUnpayList. setAdapter shows those rows and loads image addresses through
 * ImageLoader in its binder. Each getOrderUnpayList call builds a fresh list, so callers that
 * combine pages must merge the results themselves.
 */
package com.sydefen.DAO;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.sydefen.Model.OrderUnpayList;
import com.sydefen.Model.OrderUnpayListItems;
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

public class OrderUnpayListDAO {
	
	   public String urlToString(int userid,int page,int pagesize){
			// Parameters are appended in the order userid, page, pagesize.
			return "&userid="+userid+"&page="+page+"&pagesize="+pagesize;	
		}
		
		public OrderUnpayList getOrderUnpayList(int userid,int page,int pagesize) {
			
			String url = "http://api.shop.example/order/OrderUnpayList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN" + urlToString(userid,page,pagesize);	
			OrderUnpayList orderUnpayList = new OrderUnpayList(); 
			OrderUnpayListItems orderUnpayListItems=new OrderUnpayListItems();
			
			List<Map<String, Object>>  items = new ArrayList<Map<String, Object>>(); 
			
			try {
				    byte []dataByte=CommonTools.getWebData(url);
				    String dataStr=new String(dataByte);
					JSONObject jsonObject = new JSONObject(dataStr);

					// flag, TotalPage and TotalRecords must be numeric strings; a missing key or a
					// bad number returns null.
					orderUnpayList.setFlag(Integer.parseInt(jsonObject.getString("flag")));
					orderUnpayList.setMsg(jsonObject.getString("msg"));
					orderUnpayList.setTotalpage(Integer.parseInt(jsonObject.getString("TotalPage")));
					orderUnpayList.setTotalRecords(Integer.parseInt(jsonObject.getString("TotalRecords")));

					JSONArray jsonArray= jsonObject.getJSONArray("items");

					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, Object> itemMap = new HashMap<String, Object>();
						JSONObject item = jsonArray.getJSONObject(i);
						String jsonitem=CommonTools.ExchangeCase(item.toString());
						// Reassigned each iteration to jsonToBean's result; the initial instance
						// only supplies the class.
						orderUnpayListItems=(OrderUnpayListItems)JsonUtil.jsonToBean(jsonitem, orderUnpayListItems.getClass());
						
						itemMap.put("expire_time", orderUnpayListItems.getExpire_time());	
						itemMap.put("id", orderUnpayListItems.getId());
						itemMap.put("orderscore", orderUnpayListItems.getOrderscore());	
						itemMap.put("origin", orderUnpayListItems.getOrigin());
						itemMap.put("quantity", orderUnpayListItems.getQuantity());
						itemMap.put("product", orderUnpayListItems.getProduct());
						itemMap.put("team_id", orderUnpayListItems.getTeam_id());
						// The image is kept as the value from getImage, not as a Bitmap, and is
						// loaded only when the row is bound.
						itemMap.put("image", orderUnpayListItems.getImage());	
						items.add(itemMap);					
					}
					orderUnpayList.setItems(items);		
				}catch (Exception e) {
					Log.e("tuangouActivity", e.toString());
					orderUnpayList=null;
				}

			return orderUnpayList;
		}

		public SimpleAdapter setAdapter(final Activity myorderActivity,
				List<Map<String, Object>> items) {
			// Keys pair by position with the view ids; expire_time, id and team_id are carried but
			// not displayed.
			String [] nameArray=new String[]{"product","origin","quantity","orderscore","image"};
			SimpleAdapter adapter = new SimpleAdapter(myorderActivity, items, R.layout.useraccount_list_item,
					nameArray,
					new int[] {R.id.useraccount_list_item_product, R.id.useraccount_list_item_origin,
					R.id.useraccount_list_item_nownumber,R.id.useraccount_list_item_orderscore,R.id.useraccount_list_item_img});
			adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
				
				@Override
				public boolean setViewValue(View view, Object data, final String textRepresentation) {
						if (view instanceof ImageView)  {
							ImageView iv = (ImageView)view;
							// Null data passes null instead of calling toString, so a row without
							// an image does not throw a NullPointerException here.
							ImageLoader.getInstance().displayImage(data!=null?data.toString():null, iv);
							return true;
						}
						// Text views fall through to SimpleAdapter's default binding.
						return false;
					}
				});
			return adapter;
		}

}
