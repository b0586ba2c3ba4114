/*
 * Fetches shop coupon data as JSON and flattens each coupon into a string-keyed map held in an
 * Info object, then binds such lists to a voucher-pack list layout. The two fetch methods follow
 * the same route: bytes from CommonTools.getWebData become a JSONObject, each coupon object is
 * passed through CommonTools.ExchangeCase and mapped onto a ShopCoupon by JsonUtil.jsonToBean, and
 * chosen fields are copied into a map. Any exception during a fetch makes it return null.
 * setAdapterVoucherPack expects maps with the imgurl, title, content and endtime keys that
 * getShopCouponList produces.
 */
package com.sydefen.DAO;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.sydefen.Model.Info;
import com.sydefen.Model.ShopCoupon;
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

public class ShopCouponDAO {
    private static final String TAG = "ShopCouponDAO";

    /**
     * Reads a paged list: flag, msg and the items array are required, and each array element
     * becomes one map in reply order.
     */
    public Info getShopCouponList(String webUrlString) {
        Log.v(TAG, "getShopCouponList - url - " + webUrlString);

        Info re = new Info();
        ShopCoupon shopCoupon = new ShopCoupon();

        JSONObject jsonObject;
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        byte buffer[] = null;

        try {
            buffer = CommonTools.getWebData(webUrlString);
            String jsonString = new String(buffer);
            Log.v(TAG, "json - " + jsonString);
            jsonObject = new JSONObject(jsonString);

            // A missing flag or msg, or a flag that is not an integer, throws and turns the whole
            // result into null.
            re.setFlag(Integer.parseInt(jsonObject.getString("flag")));
            re.setMsg(jsonObject.getString("msg"));

            // isNull is true both for an absent key and for a JSON null, so a reply without
            // TotalPage counts as one page and one without TotalRecords counts as 15 records.
            if (!jsonObject.isNull("TotalPage")) {
                re.setTotalpage(Integer.parseInt(jsonObject.getString("TotalPage")));
            } else {
                re.setTotalpage(1);
            }

            if (!jsonObject.isNull("TotalRecords")) {
                re.setTotalRecords(Integer.parseInt(jsonObject.getString("TotalRecords")));
            } else {
                re.setTotalRecords(15);
            }

            JSONArray jsonArray;
            jsonArray = jsonObject.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {
                Map<String, Object> itemMap = new HashMap<String, Object>();
                JSONObject item = jsonArray.getJSONObject(i);
                String jsonitem = CommonTools.ExchangeCase(item.toString());

                // shopCoupon is reassigned to the bean returned for each element; the initial
                // instance is used here only for its runtime class.
                shopCoupon = (ShopCoupon) JsonUtil.jsonToBean(jsonitem, shopCoupon.getClass());
                itemMap.put("id", shopCoupon.getId());
                itemMap.put("title", shopCoupon.getTitle());
                itemMap.put("browsernum", shopCoupon.getBrowsernum());
                itemMap.put("content", shopCoupon.getContent());
                // Start and end times are turned into strings with String.valueOf and then
                // formatted by DateConvert.getDate before going into the map.
                itemMap.put("endtime", DateConvert.getDate(String.valueOf(shopCoupon.getEndtime())));
                itemMap.put("shopname", shopCoupon.getShopname());
                itemMap.put("starttime", DateConvert.getDate(String.valueOf(shopCoupon.getStarttime())));
                itemMap.put("shoppartnerid", shopCoupon.getShoppartnerid());
                itemMap.put("imgurl", shopCoupon.getImage());
                itemMap.put("shopcouponorderid", shopCoupon.getShopCouponOrderId());

                items.add(itemMap);
            }

            re.setItems(items);

        } catch (Exception ex) {
            re = null;
            ex.printStackTrace();
            Log.e(TAG, ex.toString());
        }

        return re;
    }

    /**
     * Treats the whole reply object as one coupon: the top-level JSON, including flag and msg, is
     * converted to a ShopCoupon. The result holds a single-item list with page count 1 and record
     * count 15.
     */
    public Info getShopCoupon(String webUrlString) {
        Log.v(TAG, "getShopCoupon - url - " + webUrlString);

        Info re = new Info();
        ShopCoupon shopCoupon = new ShopCoupon();

        JSONObject jsonObject;
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        byte buffer[] = null;

        try {
            buffer = CommonTools.getWebData(webUrlString);
            String jsonString = new String(buffer);
            Log.v(TAG, "json - " + jsonString);
            jsonObject = new JSONObject(jsonString);

            re.setFlag(Integer.parseInt(jsonObject.getString("flag")));
            re.setMsg(jsonObject.getString("msg"));
            re.setTotalpage(1);
            re.setTotalRecords(15);

            Map<String, Object> itemMap = new HashMap<String, Object>();
            String jsonitem = CommonTools.ExchangeCase(jsonObject.toString());

            shopCoupon = (ShopCoupon) JsonUtil.jsonToBean(jsonitem, shopCoupon.getClass());
            itemMap.put("id", shopCoupon.getId());
            itemMap.put("title", shopCoupon.getTitle());
            // Unlike the list version, this map adds the shop address and phone under address and
            // tele, and has no imgurl or shopcouponorderid entry.
            itemMap.put("address", shopCoupon.getShopAddress());
            itemMap.put("tele", shopCoupon.getShopPhone());
            itemMap.put("browsernum", shopCoupon.getBrowsernum());
            itemMap.put("content", shopCoupon.getContent());
            itemMap.put("endtime", DateConvert.getDate(String.valueOf(shopCoupon.getEndtime())));
            itemMap.put("shopname", shopCoupon.getShopname());
            itemMap.put("starttime", DateConvert.getDate(String.valueOf(shopCoupon.getStarttime())));
            itemMap.put("shoppartnerid", shopCoupon.getShoppartnerid());

            items.add(itemMap);

            re.setItems(items);
        } catch (Exception ex) {
            re = null;
            ex.printStackTrace();
            Log.e(TAG, ex.toString());
        }

        return re;
    }

    /**
     * The key array and the view id array are paired by position, so imgurl feeds the image view
     * and title, content and endtime feed the other three views.
     */
    public SimpleAdapter setAdapterVoucherPack(Activity activity,
                                               List<Map<String, Object>> items) {
        SimpleAdapter voucherPackListViewAdapter;
        String mapKeyStrings[] = {"imgurl", "title", "content", "endtime"};
        voucherPackListViewAdapter = new SimpleAdapter(activity,
                items,
                R.layout.useraccount_list_myvoucherpacklistitem,
                mapKeyStrings,
                new int[]{R.id.myorder_coupon_pack_img
                        , R.id.myorder_coupon_pack_title
                        , R.id.myorder_coupon_pack_description
                        , R.id.myorder_coupon_pack_end_time});

        voucherPackListViewAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

                                                     @Override
                                                     public boolean setViewValue(View view,
                                                                                 Object data,
                                                                                 String textRepresentation) {
                                                         // images are loaded from their URL
                                                         if ((view instanceof ImageView)) {
                                                             // Returning true stops SimpleAdapter from binding
                                                             // the image view itself; returning false below
                                                             // leaves text views to its default text binding.
                                                             ImageLoader.getInstance().displayImage(textRepresentation,
                                                                     (ImageView) view);
                                                             return true;
                                                         }

                                                         return false;
                                                     }
                                                 }

        );
        return voucherPackListViewAdapter;
    }
}
