/*
 * Loads one page of a user's refund orders, converts each item into a row map, and builds a
 * SimpleAdapter that shows product, origin, quantity, score and image. The image is fetched
 * through ImageFileCache during loading and the Bitmap itself is stored in the map. The binder
 * therefore only sets bitmaps and does no image loading of its own.
 */
package com.sydefen.DAO;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.sydefen.Model.OrderRefundList;
import com.sydefen.Model.OrderRefundListItems;
import com.sydefen.R;
import com.sydefen.commonTools.CommonTools;
import com.sydefen.commonTools.ImageFileCache;
import com.sydefen.commonTools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderRefundListDAO {
	private static final String TAG = "OrderRefundListDAO";

	public String urlToString(int userid, int page, int pagesize) {
		// Parameters are appended in the order userid, page, pagesize.
		return "&userid=" + userid + "&page=" + page + "&pagesize=" + pagesize;
	}

	public OrderRefundList getOrderRefundList(int userid, int page, int pagesize) {

		String url = "http://api.shop.example/order/OrderRefundList.ashx?AppKey=YOUR_APP_KEY&AppSecret=YOUR_APP_SECRET&DeviceSN=YOUR_DEVICE_SN"
				+ urlToString(userid, page, pagesize);
		OrderRefundList orderRefundList = new OrderRefundList();
		OrderRefundListItems orderRefundListItems = new OrderRefundListItems();

		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

		try {
			byte[] dataByte = CommonTools.getWebData(url);
			String dataStr = new String(dataByte);
			JSONObject jsonObject = new JSONObject(dataStr);
			// flag, TotalPage and TotalRecords must be present and numeric, and msg must be
			// present; any failure makes the method return null.
			orderRefundList.setFlag(Integer.parseInt(jsonObject
							.getString("flag")));
			orderRefundList.setMsg(jsonObject.getString("msg"));
			orderRefundList.setTotalpage(Integer.parseInt(jsonObject
					.getString("TotalPage")));
			orderRefundList.setTotalRecords(Integer.parseInt(jsonObject
					.getString("TotalRecords")));

			JSONArray jsonArray = jsonObject.getJSONArray("items");

			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> itemMap = new HashMap<String, Object>();
				JSONObject item = jsonArray.getJSONObject(i);
				String jsonitem = CommonTools.ExchangeCase(item.toString());
				// The initial instance only supplies the target class; each row uses the bean
				// returned by jsonToBean.
				orderRefundListItems = (OrderRefundListItems) JsonUtil.jsonToBean(jsonitem,
						orderRefundListItems.getClass());

				itemMap.put("expire_time", orderRefundListItems.getExpire_time());
				itemMap.put("id", orderRefundListItems.getId());
				itemMap.put("orderscore", orderRefundListItems.getOrderscore());
				itemMap.put("origin", orderRefundListItems.getOrigin());
				itemMap.put("quantity", orderRefundListItems.getQuantity());
				itemMap.put("product", orderRefundListItems.getProduct());
				itemMap.put("team_id", orderRefundListItems.getTeam_id());
				// The Bitmap returned by ImageFileCache is stored, so the row map holds an image
				// object rather than an address.
				Bitmap bitmap = ImageFileCache.getInstance().getBitmap(
						orderRefundListItems.getImage());
				itemMap.put("image", bitmap);
				items.add(itemMap);
			}
			orderRefundList.setItems(items);

		} catch (Exception e) {
			Log.e("tuangouActivity", e.toString());
			orderRefundList = null;
		}
		return orderRefundList;
	}

	public SimpleAdapter setAdapter(final Activity myorderActivity,
			List<Map<String, Object>> items) {
		// Keys pair by position with the view ids; expire_time, id and team_id stay in the map but
		// are not shown.
		String[] nameArray = new String[] { "product",
				"origin", "quantity", "orderscore", "image" };
		SimpleAdapter adapter = new SimpleAdapter(myorderActivity, items,
				R.layout.useraccount_list_item, nameArray, new int[] {
						R.id.useraccount_list_item_product,
						R.id.useraccount_list_item_origin,
						R.id.useraccount_list_item_nownumber,
						R.id.useraccount_list_item_orderscore,
						R.id.useraccount_list_item_img });
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {

				// Only Bitmap data is set on image views here; anything else returns false so
				// SimpleAdapter applies its own binding.
				if ((view instanceof ImageView) && (data instanceof Bitmap)) {
					ImageView iv = (ImageView) view;
					Bitmap bit = (Bitmap) data;
					iv.setImageBitmap(bit);
					return true;
				}
				return false;
			}
		});
		return adapter;
	}

}
