/*
 * Loads a page of deals from a URL and prepares it for a list view. getTeamList reads the paging
 * fields and turns each element of "items" into a map of display strings, and the two adapter
 * methods bind such maps to the collection_list_item layout. The keys written by getTeamList are
 * the same keys the adapters read, so renaming one side breaks the binding. setAdapter shows the
 * team price in the price field, while setAdapterPoint shows the score there.
 */
package com.sydefen.DAO;

import android.app.Activity;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;
import android.widget.TextView;

import com.sydefen.Model.Info;
import com.sydefen.Model.Team;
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

public class TeamListDAO {

	private static final String TAG = "TeamListDAO";

	/**
	 * 获取团购列表
	 * 
	 * @param url
	 * @return
	 */

	public Info getTeamList(String url) {
		Info info = new Info();
		Team team = new Team();
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		try {
			byte[] data = CommonTools.getWebData(url);
			String json = new String(data);
			JSONObject jsonResult = new JSONObject(json);

			// flag, TotalPage and TotalRecords are read as strings and parsed, so a missing key or
			// a non-integer value sends the whole call to the catch, which returns null.
			info.setFlag(Integer.parseInt(jsonResult.getString("flag")));
			info.setMsg(jsonResult.getString("msg"));

			info.setTotalpage(Integer.parseInt(jsonResult
					.getString("TotalPage")));
			info.setTotalRecords(Integer.parseInt(jsonResult
					.getString("TotalRecords")));

			JSONArray itemsarray = jsonResult.getJSONArray("items");

			for (int i = 0; i < itemsarray.length(); i++) {

				Map<String, Object> map = new HashMap<String, Object>();

				JSONObject item = itemsarray.getJSONObject(i);
				String jsonitem = item.toString();
				jsonitem = CommonTools.ExchangeCase(jsonitem);

				// Each item passes through CommonTools.ExchangeCase before JsonUtil.jsonToBean
				// maps it onto a Team, and the same variable is reassigned on every pass.
				team = (Team) JsonUtil.jsonToBean(jsonitem, team.getClass());

				map.put("id", team.getId());
				map.put("product", team.getProduct());
				map.put("title", team.getTitle());												
				// Prices, buyer count and score are stored as text with their units already
				// attached, so the adapters bind them straight into text views.
				map.put("market_price", team.getMarket_price() + "元");
				map.put("team_price", team.getTeam_price() + "元");
				map.put("now_number", team.getNow_number() + "人");
				map.put("teamscore", team.getTeamscore() + "积分");
				float dis = team.getDistance();
				String disString;
				// Distances below 0.5 and below 1 collapse to fixed labels, so 0.3 gives "<0.5km"
				// and 0.8 gives "<1km". Larger values are truncated, not rounded, after the first
				// decimal: for 2.37 the dot sits at index 1, substring(0, 3) keeps "2.3", and the
				// result is "2.3km".
				if (dis < 0.5){
					disString = "<0.5km";
				} else if (dis >= 0.5 && dis < 1){
					disString = "<1km";
				} else {
					// keep one decimal place
					disString = String.valueOf(dis).substring(0,
							String.valueOf(dis).indexOf(".") + 2)
							+ "km";
				}
				map.put("distance", disString);
				map.put("imgurl", team.getImage());
				items.add(map);
			}
			info.setItems(items);
		} catch (Exception e) {
            e.printStackTrace();
			info = null;
		}
		return info;
	}

	/**
	 * 获取团购信息的adapter
	 * 
	 * @param mainActivity
	 *            调用的Activity
	 * @param items
	 *            获取的团购信息
	 * @return
	 */
	public SimpleAdapter setAdapter(Activity mainActivity,
			List<Map<String, Object>> items) {
		SimpleAdapter mSimpleAdapter = null;
		// Keys and view ids pair up by position, so this array and the int array below must keep
		// the same length and order; for example "imgurl" lands on list_item_img.
		String[] listItem = {"id","product", "title","market_price","team_price","now_number","imgurl","distance" };
		try {
			mSimpleAdapter = new SimpleAdapter(mainActivity, items,
					R.layout.collection_list_item,
					listItem, new int[] { R.id.list_item_id, R.id.list_item_product, R.id.list_item_title,
							R.id.list_item_marketprice, R.id.list_item_price, R.id.list_item_nownumber, R.id.list_item_img, R.id.list_item_distance });
			
			mSimpleAdapter.setViewBinder(new ViewBinder() {
		
		        public boolean setViewValue(View view, Object data,
		                String textRepresentation) {
		            // Image views are filled by the shared ImageLoader from the URL string, and a
		            // null value gives a null URL. Returning true stops SimpleAdapter from binding
		            // the view itself.
		            if(view instanceof ImageView) {
		                ImageView iv = (ImageView) view;
		                String url = null;
		                if(data != null)
		                	url = data.toString();
		                ImageLoader.getInstance().displayImage(url, iv);
		                return true;
		            }
		            else if(view instanceof EditText){
		                TextView tv = (TextView) view;
		                TextPaint tp = tv.getPaint();
		                // setFlags replaces all paint flags with strike-through and anti-alias
		                // only. Returning false lets SimpleAdapter still write the text into the
		                // EditText.
		                tp.setFlags(TextPaint.STRIKE_THRU_TEXT_FLAG|TextPaint.ANTI_ALIAS_FLAG); 
		                return false;
		            }
		            else {
		              // Every other view, plain TextViews included, gets SimpleAdapter's default
		              // text binding.
		              return false;
		            }
		        }
		    }); 
		} catch (Exception e) {
			e.printStackTrace();
			mSimpleAdapter = null;
		}
		return mSimpleAdapter;
	}
	
	/**
	 * 获取积分团购信息的adapter
	 * 
	 * @param mainActivity
	 *            调用的Activity
	 * @param items
	 *            获取的团购信息
	 * @return
	 */
	public SimpleAdapter setAdapterPoint(Activity mainActivity,
			List<Map<String, Object>> items) {
		SimpleAdapter mSimpleAdapter = null;
		// Uses the same layout and ids as setAdapter, but "teamscore" replaces "team_price", so
		// the price field shows the score with its unit.
		String[] listItem = {"id","product", "title","market_price","teamscore","now_number","imgurl","distance" };
		try {
			mSimpleAdapter = new SimpleAdapter(mainActivity, items,
					R.layout.collection_list_item,
					listItem, new int[] { R.id.list_item_id, R.id.list_item_product, R.id.list_item_title,
							R.id.list_item_marketprice, R.id.list_item_price, R.id.list_item_nownumber, R.id.list_item_img, R.id.list_item_distance });
			
			mSimpleAdapter.setViewBinder(new ViewBinder() {
		
		        public boolean setViewValue(View view, Object data,
		                String textRepresentation) {
		            if(view instanceof ImageView) {
		            	try{
			                ImageView iv = (ImageView) view;
			                String url = null;
			                if(data != null)
			                	url = data.toString();
			                ImageLoader.getInstance().displayImage(url, iv);
			                return true;
		            	} catch (java.lang.OutOfMemoryError e) {
		            		Log.v("ImageLoader.getInstance().displayImage:", e.getMessage());
		            		// If loading the image runs out of memory, the error is logged and
		            		// returning false hands the image view to SimpleAdapter's default
		            		// binding.
		            		return false;
		            	}
		            }
		            // The ImageView branch always returns, so this check only ever sees non-image
		            // views.
		            if(view instanceof EditText){
		                TextView tv = (TextView) view;
		                TextPaint tp = tv.getPaint();
		                tp.setFlags(TextPaint.STRIKE_THRU_TEXT_FLAG|TextPaint.ANTI_ALIAS_FLAG); 
		                return false;
		            }

		              return false;

		        }
		    }); 
		} catch (Exception e) {
			e.printStackTrace();
			mSimpleAdapter = null;
		}
		return mSimpleAdapter;
	}
}
