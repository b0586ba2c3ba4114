/*
 * Loads one shop's detail reply and turns its three promotion arrays into a single list of maps
 * for a list view, plus a header map of the shop's own fields. getShopList parses the reply and
 * stores the team, coupon and bank card arrays in instance fields. It then walks them in that
 * order, tagging each row with a GlobalPara.promotionType value and a drawable id. getShopTuanList
 * reads only the team array into id and title maps. The two adapter methods bind either kind of
 * list, and setAdapter draws the drawable ids through a view binder.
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
import com.sydefen.commonTools.GlobalPara;
import com.sydefen.commonTools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopDetailDAO {
    private static final String TAG = "ShopDetailDAO";

    /**
     * Arrays from the latest getShopList call. That call reassigns each one, to null when its key
     * is absent or JSON null, so the rows built afterwards come from the current reply rather than
     * from an earlier call on the same instance.
     */
    JSONArray arrJsonTeam;
    JSONArray arrJsonCoupon;
    JSONArray arrJsonBankCard;


    public Info getShopList(String webUrlString) {
        Info re = new Info();
        ShopCoupon promotion = new ShopCoupon();

        Map<String, Object> basicMap = new HashMap<String, Object>();
        JSONObject jsonObject;
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        byte buffer[] = null;

        try {
            buffer = CommonTools.getWebData(webUrlString);
            String jsonString = new String(buffer);

            jsonObject = new JSONObject(jsonString);

            // flag and msg are required and throw through getString when missing, while the header
            // fields use optString and become empty strings.
            re.setFlag(Integer.parseInt(jsonObject.getString("flag")));
            re.setMsg(jsonObject.getString("msg"));

            // Header map keys are lower-case forms of the reply keys; the map is returned through
            // setMaps, separate from the row list.
            basicMap.put("title", jsonObject.optString("Title"));
            basicMap.put("address", jsonObject.optString("Address"));
            basicMap.put("phone", jsonObject.optString("Phone"));
            basicMap.put("image", jsonObject.optString("Image"));


            // A missing list is stored as null, so the matching loop below is skipped instead of
            // getJSONArray throwing.
            if (jsonObject.isNull("shopTeamList")) {
                arrJsonTeam = null;
            } else {
                arrJsonTeam = jsonObject.getJSONArray("shopTeamList");
            }
            if (jsonObject.isNull("shopCouponList")) {
                arrJsonCoupon = null;
            } else {
                arrJsonCoupon = jsonObject.getJSONArray("shopCouponList");
            }
            if (jsonObject.isNull("shopBankCardList")) {
                arrJsonBankCard = null;
            } else {
                arrJsonBankCard = jsonObject.getJSONArray("shopBankCardList");
            }


            // Rows are appended team first, then coupons, then bank cards. For example, two team
            // deals, no coupon list and one bank card offer give three rows, with the bank card
            // row last.
            if (arrJsonTeam != null) {
                for (int i = 0; i < arrJsonTeam.length(); i++) {
                    String jsonitem = CommonTools.ExchangeCase(arrJsonTeam.getJSONObject(i).toString());
                    // promotion is reassigned to each converted bean; the first instance is used
                    // only for its class.
                    promotion = (ShopCoupon) JsonUtil.jsonToBean(jsonitem, promotion.getClass());
                    Map<String, Object> itemMap = new HashMap<String, Object>();
                    itemMap.put("id", promotion.getId());
                    itemMap.put("title", promotion.getTitle());
                    // type and img let a screen tell the row kinds apart; img holds a drawable
                    // resource id, which setAdapter's binder sets on the image view.
                    itemMap.put("type", GlobalPara.promotionType.team);
                    itemMap.put("img", R.drawable.tuan);
                    items.add(itemMap);
                }
            }


            if (arrJsonCoupon != null) {
                for (int i = 0; i < arrJsonCoupon.length(); i++) {
                    String jsonitem = CommonTools.ExchangeCase(arrJsonCoupon.getJSONObject(i).toString());
                    promotion = (ShopCoupon) JsonUtil.jsonToBean(jsonitem, promotion.getClass());
                    Map<String, Object> itemMap = new HashMap<String, Object>();
                    itemMap.put("id", promotion.getId());
                    itemMap.put("title", promotion.getTitle());
                    itemMap.put("type", GlobalPara.promotionType.coupon);
                    itemMap.put("img", R.drawable.quan);
                    items.add(itemMap);

                }
            }

            if (arrJsonBankCard != null) {

                for (int i = 0; i < arrJsonBankCard.length(); i++) {
                    String jsonitem = CommonTools.ExchangeCase(arrJsonBankCard.getJSONObject(i).toString());
                    promotion = (ShopCoupon) JsonUtil.jsonToBean(jsonitem, promotion.getClass());
                    Map<String, Object> itemMap = new HashMap<String, Object>();

                    itemMap.put("id", promotion.getId());
                    itemMap.put("title", promotion.getTitle());
                    itemMap.put("type", GlobalPara.promotionType.bankcard);
                    itemMap.put("img", R.drawable.bankcard);
                    items.add(itemMap);

                }
            }


            re.setItems(items);
            re.setMaps(basicMap);
        } catch (Exception ex) {
            re = null;
            Log.e("tuangouActivity", ex.toString());
            ex.printStackTrace();
        }
        return re;
    }

    /**
     * Reads only the shopTeamList array. Flag, msg and page count are fixed at 1, empty and 1
     * rather than read from the reply, and the record count is the array length.
     */
    public Info getShopTuanList(String webUrlString) {
        Info re = new Info();
        ShopCoupon team = new ShopCoupon();

        JSONObject jsonObject;
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        byte buffer[] = null;

        try {
            buffer = CommonTools.getWebData(webUrlString);
            String jsonString = new String(buffer);

            jsonObject = new JSONObject(jsonString);
            re.setFlag(1);
            re.setMsg("");
            re.setTotalpage(1);

            JSONArray jsonArray;
            // A missing or null shopTeamList makes getJSONArray throw, so the method returns null
            // rather than an empty list.
            jsonArray = jsonObject.getJSONArray("shopTeamList");
            for (int i = 0; i < jsonArray.length(); i++) {
                Map<String, Object> itemMap = new HashMap<String, Object>();
                JSONObject item = jsonArray.getJSONObject(i);

                String jsonitem = CommonTools.ExchangeCase(item.toString());
                team = (ShopCoupon) JsonUtil.jsonToBean(jsonitem, team.getClass());
                itemMap.put("id", team.getId());
                itemMap.put("title", team.getTitle());
                items.add(itemMap);
            }
            re.setTotalRecords(jsonArray.length());
            re.setItems(items);
        } catch (Exception ex) {
            re = null;
            Log.e("tuangouActivity", ex.toString());
        }
        return re;
    }

    /**
     * Binds only the id and title keys, in that order, to the two text views of the coupon row
     * layout; any exception while building the adapter gives null.
     */
    public SimpleAdapter setAdapterQuan(Activity activity,
                                        List<Map<String, Object>> items) {
        SimpleAdapter shopDetailListViewAdapter;
        try {
            String mapKeyStrings[] = {"id", "title"};

            shopDetailListViewAdapter = new SimpleAdapter(activity, items,
                    R.layout.shop_detail_item_quan,
                    mapKeyStrings,
                    new int[]{R.id.shop_detail_item_quan_id,
                            R.id.shop_detail_item_quan_context});
        } catch (Exception ex) {
            shopDetailListViewAdapter = null;
            Log.e("teamlistdao-setadapter", "适配器");
        }

        return shopDetailListViewAdapter;

    }

    /**
     * img, id and title pair by position with the image view and two text views, matching the maps
     * built by getShopList.
     */
    public SimpleAdapter setAdapter(Activity activity,
                                    List<Map<String, Object>> items) {
        SimpleAdapter shopDetailListViewAdapter;
        try {
            String mapKeyStrings[] = {"img", "id", "title"};

            shopDetailListViewAdapter = new SimpleAdapter(activity, items,
                    R.layout.shop_detail_item,
                    mapKeyStrings,
                    new int[]{R.id.shop_detail_item_tuan,
                            R.id.shop_detail_item_id,
                            R.id.shop_detail_item_context});

            shopDetailListViewAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

                                                        @Override
                                                        public boolean setViewValue(View view,
                                                                                    Object data,
                                                                                    String textRepresentation) {
                                                            // drawable resource ids are set directly on the image view
                                                            if ((view instanceof ImageView) && (data instanceof Integer)) {
                                                                ImageView iv = (ImageView) view;
                                                                iv.setImageResource((Integer) data);
                                                                return true;
                                                            }

                                                            return false;
                                                        }
                                                    }
            );
        } catch (Exception ex) {
            shopDetailListViewAdapter = null;
            ex.printStackTrace();
            Log.e("ShopDetailDAO", "setAdapter::" + ex.toString());
        }

        return shopDetailListViewAdapter;
    }
}
