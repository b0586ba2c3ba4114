/*
 * Loads the coupons of one order from a web endpoint into a CouponListByOrderId with one display
 * map per coupon, then binds those maps to a list layout whose rows show a verify button for
 * unused coupons. Pressing it asks for confirmation, then chectoutQuan runs VerifyKoukouCouponDAO
 * on a background thread while a progress dialog shows, and posts the result to mHandler, which
 * closes the dialog and shows the returned msg. setAdapter must run before any verification,
 * because it sets mContext and creates the progressDialog that the other two use.
 */
package com.sydefen.DAO;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.sydefen.Model.CouponListByOrderId;
import com.sydefen.Model.CouponListByOrderIdItems;
import com.sydefen.Model.TeamInfo;
import com.sydefen.R;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.DateConvert;
import com.sydefen.commonTools.JsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponListByOrderIdDAO {
	private static final String TAG = "CouponListByOrderIdDAO";
	private VerifyKoukouCouponDAO verifyKoukouCouponDAO = new VerifyKoukouCouponDAO();
	public String urlToString(int orderid) { 
		return "&orderid=" + orderid;
	}
	/**
	 * Set by setAdapter; mHandler builds the result dialog on it.
	 */
	private Context mContext;
	/**
	 * Holds the latest verification result; each background thread overwrites it.
	 */
	private Map<String, String> msg = new HashMap<String, String>();
	public CouponListByOrderId getCouponListByOrderId(int orderid){
		
		String url = "http://api.example/order/CouponListByOrderId.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN" +urlToString(orderid);
		CouponListByOrderId couponListByOrderId = new CouponListByOrderId();
		CouponListByOrderIdItems couponListByOrderIdItems = new CouponListByOrderIdItems();
		List<Map<String,Object>> items = new ArrayList<Map<String,Object>>();
		try{
			byte[] data = CommonTools.getWebData(url);
			String json = new String(data);
			// log only the query part so the app secret stays out of the log
			Log.v(TAG, "url - "+ urlToString(orderid));
			Log.v(TAG, "json - "+ json);
			JSONObject jsonObject = new JSONObject(json);
			// Paging fields are parsed from strings; a missing or non-numeric value throws and the
			// whole method returns null.
			couponListByOrderId.setFlag(Integer.parseInt(jsonObject.getString("flag")));
			couponListByOrderId.setMsg(jsonObject.getString("msg"));
			couponListByOrderId.setTotalpage(Integer.parseInt(jsonObject.getString("TotalPage")));
			couponListByOrderId.setTotalRecords(Integer.parseInt(jsonObject.getString("TotalRecords")));
			JSONArray jsonArray = jsonObject.getJSONArray("items");
			for(int i=0;i<jsonArray.length();i++){
				Map<String,Object> itemMap;
				itemMap = new HashMap<String,Object>();
				JSONObject item= jsonArray.getJSONObject(i);
				String jsonitem = CommonTools.ExchangeCase(item.toString());
				couponListByOrderIdItems = (CouponListByOrderIdItems)JsonUtil.jsonToBean(jsonitem, couponListByOrderIdItems.getClass());
				itemMap.put("consume", couponListByOrderIdItems.getConsume());
				// Start and expiry times are turned into dates by DateConvert from their numeric
				// values and prefixed with a label.
				itemMap.put("expire_time", "过期:"+DateConvert.getDate(String.valueOf(couponListByOrderIdItems.getExpire_time())));
				// product and image are read straight from the raw item, not from the bean.
				itemMap.put("product", item.optString("product"));
				itemMap.put("imgurl", item.optString("image"));
				itemMap.put("id", couponListByOrderIdItems.getId());
				itemMap.put("order_id", couponListByOrderIdItems.getOrder_id());
				itemMap.put("secret", couponListByOrderIdItems.getSecret());
				itemMap.put("start_time", "开始:"+DateConvert.getDate(String.valueOf(couponListByOrderIdItems.getStart_time())));
				itemMap.put("team_id", couponListByOrderIdItems.getTeam_id());
				items.add(itemMap);
			}
			couponListByOrderId.setItems(items);
			
		}catch(Exception e){
			Log.e("tuangouActivity", e.toString());
			couponListByOrderId = null;
		}
		
		return couponListByOrderId;
	}
	/**
	 * Builds the coupon row adapter and prepares the shared context and progress dialog for later
	 * verification.
	 */
	public SimpleAdapter setAdapter(final Activity myorderActivity, List<Map<String, Object>> items){
		mContext = myorderActivity;
		progressDialog = new ProgressDialog(myorderActivity);
		// SimpleAdapter binds views in the order of these arrays, so the type, code and id views
		// are seen before yanquan_btn, which comes last; id appears twice so the button also
		// receives a value.
		String[] nameArray = new String[] {"product","imgurl","start_time","expire_time","id","secret","consume","id"};
		SimpleAdapter adapter = new SimpleAdapter(myorderActivity,
				items, R.layout.useraccount_list_mykoukouitem,
				nameArray,
				new int[] { R.id.useraccount_list_mykoukouitem_product,R.id.useraccount_list_mykoukouitem_img,
				R.id.useraccount_list_mykoukouitem_start,R.id.useraccount_list_mykoukouitem_Consume,
				R.id.useraccount_list_mykoukouitem_bianhao,R.id.useraccount_list_mykoukouitem_mima,
				R.id.useraccount_list_mykoukouitem_type,R.id.yanquan_btn});
		// The binder fields hold the values captured from the row being bound; the button keeps its
		// own row's copies.
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			 private String id;
			 private String secret;
			 private String consume;
	            public boolean setViewValue(View view, Object data, String textRepresentation) {
	                // The imgurl value is loaded into the image view by the shared ImageLoader.
	                if (view instanceof ImageView) {
	                	ImageLoader.getInstance().displayImage(textRepresentation, (ImageView) view);
	                    return true;
	                }  
	                // These three views get no text; their values are only stored for the button
	                // bound later in the same row.
	                if (view.getId() == R.id.useraccount_list_mykoukouitem_type){
	                	consume = textRepresentation;
	                    return true; 
	                }
	                if (view.getId() == R.id.useraccount_list_mykoukouitem_mima){
	                	secret = textRepresentation;
	                    return true; 
	                }
	                if (view.getId() == R.id.useraccount_list_mykoukouitem_bianhao){
	                	id = textRepresentation;
	                    return true; 
	                }
	                // the verify button is shown only for coupons not yet consumed
	                if(view.getId() == R.id.yanquan_btn){	                	
	                	if(consume.equals("未消费")){
	                		final String rowId = id, rowSecret = secret;
	                		view.setVisibility(View.VISIBLE);
	                		view.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
	    	                		new AlertDialog.Builder(myorderActivity)
	    	    					.setMessage(R.string.check_quan_message)
	    	    					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	    	    						public void onClick(DialogInterface dialog,
	    	    								int which) {
	    	    							chectoutQuan(rowId,rowSecret,myorderActivity);
	    	    						}
	    	    					}).setNegativeButton("取消", null)
	    	    					.setIcon(R.drawable.android_icon)
	    	    					.setTitle("验券").show();
								}
							});
	                	}else{
	                		// Hiding it explicitly matters because row views are reused, and a
	                		// reused view could otherwise keep a visible button from an earlier
	                		// row.
	                		view.setVisibility(View.GONE);
	                	}	                    
	                    return true; 
	                }	                
	                // Returning false lets SimpleAdapter apply its default binding, used here for
	                // the product, start and expiry text views.
	                return false;
	            }
	        });
		return adapter;
	}
		/**
		 * Shows the progress dialog, then verifies one coupon on a new thread.
		 */
		private void chectoutQuan(final String id, final String secret, final Activity myorderActivity) {
			progressDialog.show();
			new Thread() {
				public void run() {
					super.run();
					// Looper.prepare lets this thread own a message loop; it is quit once the
					// message is sent, so Looper.loop returns and the thread ends.
					Looper.prepare();
					// Runs off the main thread; a null result leaves m.what at 0 and m.obj null,
					// so the handler only closes the dialog.
					msg = verifyKoukouCouponDAO.getVerifyKoukouCouponResult(id, secret);
					Message m = new Message();
					if (msg != null) {
						// flag "1" sets what to 1, though the handler does not read what.
						if (msg.get("flag").equals("1")) {
							m.what = 1;
						}  else {
							m.what = 0;
						}
					} 
					m.obj = msg;
					// Posts the result to mHandler's thread, where the dialogs are touched.
					mHandler.sendMessage(m);
					Looper.myLooper().quit();
					Looper.loop();
				}
			}.start();
		}
		private ProgressDialog progressDialog;
		/**
		 * Created with the no-argument constructor when the DAO is built, so it handles messages
		 * on the looper of the thread that constructed the DAO.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (progressDialog.isShowing())
					progressDialog.cancel();
				

				// Only a non-null result map shows a dialog, with its msg as the text.
				if (msg.obj != null) {
					Map<String, String> map = (Map<String, String>) msg.obj;
					String str = map.get("msg").toString();
					AlertDialog alertDialog = new AlertDialog.Builder(mContext)
							    		.setTitle("验券结果")
							    		.setMessage(str)
							    		.setIcon(R.drawable.android_icon)
							    		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                         
							    			// The positive button has no action of its own; the
							    			// dialog closes when it is pressed.
							    			@Override
							    			public void onClick(DialogInterface dialog, int which) {

							    			}
							    		})
							    		.create();
					alertDialog.show();

				}
			}

		};

}
