/*
 * Loads one page of a user's paid orders filtered by the consume value and flattens each item into
 * a map for one list row. setAdapter takes those maps and builds a SimpleAdapter whose binder
 * loads row images and shows a refund control per row. The binder stores isrefund and rviewstate
 * in fields and reads them when it reaches the refund view of the same row, so the order of keys
 * in nameArray matters.
 */
package com.sydefen.DAO;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sydefen.Activity.MyOrderDetailRefundActivity;
import com.sydefen.Model.OrderPayConsumeList;
import com.sydefen.Model.OrderPayConsumeListItems;
import com.sydefen.R;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.ImageFileCache;
import com.sydefen.commonTools.JsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderPayConsumeListDAO {

	private static final String TAG = "OrderPayConsumeListDAO";
	
		
	public String urlToString(int userid,String consume,int page,int pagesize){
		// Parameters are appended in the order userid, consume, page, pagesize; consume is
		// inserted as given.
		return "&userid="+userid+"&consume="+consume+"&page="+page+"&pagesize="+pagesize;	
	}
	
	public OrderPayConsumeList getOrderPayConsumeList(int userid,String consume,int page,int pagesize) {
		
		String url = "http://api.shop.example/order/OrderPayConsumeList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN" + urlToString(userid,consume,page,pagesize);	
		OrderPayConsumeList orderPayConsumeList = new OrderPayConsumeList(); 
		OrderPayConsumeListItems orderPayConsumeListItems=new OrderPayConsumeListItems();
		
		List<Map<String, Object>>  items = new ArrayList<Map<String, Object>>(); 
		
		try {
			    byte []dataByte=CommonTools.getWebData(url);
			    String dataStr=new String(dataByte);
				JSONObject jsonObject = new JSONObject(dataStr);

				// The reply's flag and msg are stored through setUserid and setConsume. TotalPage
				// and TotalRecords must be numeric strings, or the call returns null.
				orderPayConsumeList.setUserid(Integer.parseInt(jsonObject.getString("flag")));
				orderPayConsumeList.setConsume(jsonObject.getString("msg"));
				orderPayConsumeList.setTotalpage(Integer.parseInt(jsonObject.getString("TotalPage")));
				orderPayConsumeList.setTotalRecords(Integer.parseInt(jsonObject.getString("TotalRecords")));
				
				JSONArray jsonArray= jsonObject.getJSONArray("items");

				for (int i = 0; i < jsonArray.length(); i++) {
					Map<String, Object> itemMap = new HashMap<String, Object>();
					JSONObject item = jsonArray.getJSONObject(i);
					String jsonitem=CommonTools.ExchangeCase(item.toString());
					// Reassigned each iteration to jsonToBean's result; the initial instance only
					// supplies the class.
					orderPayConsumeListItems=(OrderPayConsumeListItems)JsonUtil.jsonToBean(jsonitem, orderPayConsumeListItems.getClass());
					itemMap.put("expire_time", orderPayConsumeListItems.getExpire_time());	
					itemMap.put("id", orderPayConsumeListItems.getId());
					// isrefund and rviewstate go into the map so the binder can choose the refund
					// control's state.
					itemMap.put("isrefund", orderPayConsumeListItems.getIsRefund());
					itemMap.put("orderscore", orderPayConsumeListItems.getOrderscore());	
					itemMap.put("origin", orderPayConsumeListItems.getOrigin());
					itemMap.put("quantity", orderPayConsumeListItems.getQuantity());
					itemMap.put("product", orderPayConsumeListItems.getProduct());
					itemMap.put("team_id", orderPayConsumeListItems.getTeam_id());
					ImageFileCache.getInstance().getBitmap(orderPayConsumeListItems.getImage());
					// Stores the image address string; the binder hands its text form to
					// ImageLoader.
					itemMap.put("image", orderPayConsumeListItems.getImage());	
					itemMap.put("rviewstate", orderPayConsumeListItems.getRviewstate());
					items.add(itemMap);					
				}
				orderPayConsumeList.setItems(items);
							
			} catch (Exception e) {
				Log.e("tuangouActivity", e.toString());
				orderPayConsumeList=null;
			}
		return orderPayConsumeList;
	}

	public SimpleAdapter setAdapter(final Activity myorderActivity,
			List<Map<String, Object>> items) {
		// Keys and view ids pair by position. rviewstate and isrefund come before id, so
		// SimpleAdapter binds them first, and both values are set when the refund view, which
		// receives the order id, is bound.
		String [] nameArray=new String[]{"rviewstate","isrefund","id","product","origin","quantity","orderscore","image"};
		SimpleAdapter adapter = new SimpleAdapter(myorderActivity, items, R.layout.useraccount_list_item,
				nameArray,
				new int[] {R.id.useraccount_list_item_rviewstate,R.id.useraccount_list_item_isrefund,R.id.useraccount_list_item_refund, R.id.useraccount_list_item_product, R.id.useraccount_list_item_origin,
				R.id.useraccount_list_item_nownumber,R.id.useraccount_list_item_orderscore,R.id.useraccount_list_item_img});
		// Returning true tells SimpleAdapter the view is handled; false lets it apply its default
		// binding.
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			// isrefund and rviewstate are bound before the refund view of the same row
			private String isrefund;
			private String rviewstate;
			@Override
			
			public boolean setViewValue(View view, Object data, final String textRepresentation) {
				
					if (view instanceof ImageView)  {
						ImageView iv = (ImageView)view;
						// textRepresentation is the string form of the image address stored under
						// "image".
						ImageLoader.getInstance().displayImage(textRepresentation, iv);
						return true;
					}else if(view.getId()==R.id.useraccount_list_item_isrefund){
						// Only recorded for the later refund view; the isrefund view itself gets
						// no content from the binder.
						isrefund=textRepresentation;
						return true;
					}else if(view.getId()==R.id.useraccount_list_item_rviewstate){
						rviewstate=textRepresentation;
						return true;
					}else if(view.getId()==R.id.useraccount_list_item_refund){
						// Example: isrefund "1" with rviewstate "0" shows a clickable refund
						// request, and isrefund "1" with rviewstate "1" shows a refund-in-progress
						// label. Every branch sets visibility explicitly because row views are
						// reused.
						if(isrefund!=null&&rviewstate!=null&&isrefund.equals("1")&&!rviewstate.equals("1")){
							view.setVisibility(View.VISIBLE);
							((TextView)view).setText("申请退款");
							view.setOnClickListener(new View.OnClickListener(){
									
								@Override
								public void onClick(View arg0) {
									Bundle bundle=new Bundle();
									// The refund view is bound to the "id" key, so
									// textRepresentation holds the order id, passed on as
									// "orderid".
									bundle.putString("orderid", textRepresentation);
									// Request code 1 lets the calling activity identify the refund
									// screen's result in onActivityResult.
									myorderActivity.startActivityForResult(new Intent(myorderActivity,MyOrderDetailRefundActivity.class).putExtras(bundle), 1);							
								}
							});
						}else if(isrefund!=null&&rviewstate!=null&&isrefund.equals("1")&&rviewstate.equals("1")){
							TextView v=(TextView)view;
							v.setVisibility(View.VISIBLE);
							v.setText("退款中");
							v.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View arg0) {
									// Only shows a toast; no request is made for an order already
									// in refund.
									Toast.makeText(myorderActivity, "已申请退款", 1000).show();	
								}
							});
						}else{
							// Hidden when either value is missing or isrefund is not "1".
							view.setVisibility(View.GONE);
						}
						return true;
					}
					// Any other view falls through to SimpleAdapter's default binding.
					return false;
				}
			});
		return adapter;
	}
}
