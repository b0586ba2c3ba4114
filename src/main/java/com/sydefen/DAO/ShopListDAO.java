/*
 * Fetches a paged shop list, flattening each shop into a map with its text fields, an image URL
 * and three marker strings, and builds list adapters for those maps. getShopList takes bytes from
 * CommonTools.getWebData, converts each element through CommonTools.ExchangeCase and
 * JsonUtil.jsonToBean into a Shop, and returns null on any failure. setAdapter3 uses its view
 * binder to show or hide the team, coupon and bank card markers from those strings and to load
 * images through ImageLoader. setAdapterCoupon only loads images.
 */
package com.sydefen.DAO;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.sydefen.Model.Info;
import com.sydefen.Model.Shop;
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

public class ShopListDAO {
    private static final String TAG = "ShopListDAO";
    private LayoutInflater mInflater;

    public Info getShopList(String webUrlString) {
        Log.v(TAG, "getShopList - url " + webUrlString);

        Info re = new Info();
        Shop shop = new Shop();

        JSONObject jsonObject;
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        byte buffer[] = null;

        try {
            buffer = CommonTools.getWebData(webUrlString);
            String jsonString = new String(buffer);
            jsonObject = new JSONObject(jsonString);

            // flag, msg, TotalPage and TotalRecords are all required here. Any missing or
            // non-numeric value throws and the method returns null, with no default page or record
            // count.
            re.setFlag(Integer.parseInt(jsonObject.getString("flag")));
            re.setMsg(jsonObject.getString("msg"));

            re.setTotalpage(Integer.parseInt(jsonObject.getString("TotalPage")));
            re.setTotalRecords(Integer.parseInt(jsonObject.getString("TotalRecords")));
            JSONArray jsonArray;
            jsonArray = jsonObject.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {
                Map<String, Object> itemMap = new HashMap<String, Object>();
                JSONObject item = jsonArray.getJSONObject(i);

                String jsonitem = CommonTools.ExchangeCase(item.toString());

                // shop is reassigned to each converted bean; the Shop created above is used only
                // for its class.
                shop = (Shop) JsonUtil.jsonToBean(jsonitem, shop.getClass());
                itemMap.put("id", shop.getId());
                itemMap.put("address", shop.getAddress());
                itemMap.put("title", shop.getTitle());
                itemMap.put("phone", shop.getPhone());
                // flags read by the list view binder: Q/T/K show the coupon, team and bank card markers
                itemMap.put("couponing", shop.getCouponing() == 1 ? "Q" : "NQ");
                itemMap.put("teaming", shop.getTeaming() == 1 ? "T" : "NT");
                itemMap.put("bankcarding", shop.getBankcarding() == 1 ? "K" : "NK");
                itemMap.put("imgurl", shop.getImage());
                items.add(itemMap);
            }
            re.setItems(items);

        } catch (Exception ex) {
            re = null;
            Log.e("tuangouActivity", ex.toString());
        }
        return re;
    }

    public SimpleAdapter setAdapter3(Activity activity, List<Map<String, Object>> items) {
        SimpleAdapter shopListListViewAdapter;

        try {
            // Keys pair by position with view ids: title goes to list_item_product, address to
            // list_item_title, and the three marker strings to the tuan, quan and card views.
            String mapKeyStrings[] = {"id", "title", "address", "teaming", "couponing", "bankcarding", "imgurl"};

            shopListListViewAdapter = new SimpleAdapter(activity,
                    items,
                    R.layout.shop_list_item,
                    mapKeyStrings,
                    new int[]{R.id.list_item_id, R.id.list_item_product, R.id.list_item_title, R.id.list_item_tuan, R.id.list_item_quan, R.id.list_item_card, R.id.list_item_img});

            shopListListViewAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

                @Override
                public boolean setViewValue(View view, Object data, String textRepresentation) {

                    // The id checks come before the ImageView test, so the three marker views only
                    // change visibility and never get an image load. A marker is shown only for
                    // the exact letter, so "NT" or an empty value hides it with GONE.
                    if (view.getId() == R.id.list_item_tuan) {
                        if (textRepresentation.equals("T")) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    } else if (view.getId() == R.id.list_item_quan) {
                        if (textRepresentation.equals("Q")) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    } else if (view.getId() == R.id.list_item_card) {
                        if (textRepresentation.equals("K")) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    } else if ((view instanceof ImageView)) {
                        ImageView iv = (ImageView) view;
                        ImageLoader.getInstance().displayImage(textRepresentation, iv);
                    } else {
                        // Returning false leaves the remaining text views, such as id, title and
                        // address, to SimpleAdapter's default text binding.
                        return false;
                    }

                    // true tells SimpleAdapter the view has been bound, so it skips its own
                    // binding.
                    return true;
                }
            }

            );
        } catch (Exception ex) {
            // Any exception while creating the adapter gives null, so callers must check before
            // attaching it.
            shopListListViewAdapter = null;
            Log.e("teamlistdao-setadapter", "适配器");
        }

        return shopListListViewAdapter;
    }

    public SimpleAdapter setAdapterCoupon(Activity activity,
                                          List<Map<String, Object>> items) {
        SimpleAdapter shopListListViewAdapter;

        try {

            // Uses the coupon row layout with the same id, title, address and image pairing as
            // setAdapter3, but without markers.
            String mapKeyStrings[] = {"id", "title", "address", "imgurl"};

            shopListListViewAdapter = new SimpleAdapter(activity, items,
                    R.layout.coupon_list_item,
                    mapKeyStrings,
                    new int[]{
                            R.id.list_item_id,
                            R.id.list_item_product,
                            R.id.list_item_title,
                            R.id.list_item_img}
            );

            shopListListViewAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

                @Override
                public boolean setViewValue(View view, Object data, String textRepresentation) {

                    // Image views load imgurl through ImageLoader; everything else falls back to
                    // default binding by returning false.
                    if ((view instanceof ImageView)) {
                        ImageView iv = (ImageView) view;
                        ImageLoader.getInstance().displayImage(textRepresentation, iv);
                        return true;
                    }

                    return false;
                }
            }
            );
        } catch (Exception ex) {
            shopListListViewAdapter = null;
            Log.e("TAG", "shoplistdao-setAdapterCoupon - 适配器 - " + ex.getMessage());
        }

        return shopListListViewAdapter;
    }
}
