/*
 * Fills deal rows from maps, showing an image, id, two prices, product, title, current count and
 * distance for each entry. The image goes through the shared ImageLoader instance into the row's
 * image view. The market price is drawn struck through beside the deal price. The flag given at
 * construction decides which of the count and distance views a row shows; when it is false, the
 * distance is shown and the count hidden.
 */
package com.sydefen.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydefen.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class TeamAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Map<String, Object>> data;
    /**
     * Set once per adapter; false switches rows to showing distance instead of the count.
     */
    private boolean flag;
    public TeamAdapter(Context context, List<Map<String, Object>> data, boolean flag) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.collection_list_item, null);
            holder.list_item_img = (ImageView) convertView.findViewById(R.id.list_item_img);
            holder.list_item_id = (TextView) convertView.findViewById(R.id.list_item_id);
            holder.list_item_price = (TextView) convertView.findViewById(R.id.list_item_price);
            holder.list_item_marketprice = (TextView) convertView.findViewById(R.id.list_item_marketprice);
            holder.list_item_product = (TextView) convertView.findViewById(R.id.list_item_product);
            holder.list_item_title = (TextView) convertView.findViewById(R.id.list_item_title);
            holder.list_item_nownumber = (TextView) convertView.findViewById(R.id.list_item_nownumber);
            holder.list_item_distance = (TextView) convertView.findViewById(R.id.list_item_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> itemMap = data.get(position);
        Object imgurl = itemMap.get("imgurl");
        // The image loads asynchronously; a missing "imgurl" key passes null instead of calling
        // toString on it.
        ImageLoader.getInstance().displayImage(imgurl != null ? imgurl.toString() : null, holder.list_item_img);     // 异步方式显示网络图片
        // The remaining keys are required, because a missing one makes toString throw.
        holder.list_item_id.setText(itemMap.get("id").toString());
        holder.list_item_marketprice.setText(itemMap.get("market_price").toString());
        // setFlags replaces every flag on that paint, so anti-aliasing is set again together with
        // strike-through.
        holder.list_item_marketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        holder.list_item_price.setText(itemMap.get("team_price").toString());
        holder.list_item_product.setText(itemMap.get("product").toString());
        holder.list_item_title.setText(itemMap.get("title").toString());
        holder.list_item_nownumber.setText(itemMap.get("now_number").toString());
        holder.list_item_distance.setText(itemMap.get("distance").toString());

        // When flag is true, no visibility is set here, so both views keep whatever visibility the
        // row already had.
        if(!flag){
            holder.list_item_distance.setVisibility(View.VISIBLE);
            holder.list_item_nownumber.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the eight views found once per inflated row, so recycling skips findViewById.
     */
    public final class ViewHolder {
        public ImageView list_item_img;
        public TextView list_item_id;
        public TextView list_item_marketprice;
        public TextView list_item_price;
        public TextView list_item_product;
        public TextView list_item_title;
        public TextView list_item_nownumber;
        public TextView list_item_distance;
    }

}
