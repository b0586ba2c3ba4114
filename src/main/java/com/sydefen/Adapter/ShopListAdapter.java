/*
 * Builds one row per category group, each with a header showing the group's name and icon and a
 * grid of the group's entries. The first map of each inner list describes the group itself: its
 * "name" becomes the header and its "catalogsid" picks the icon. The row then copies the group,
 * swaps that first map for a "全部" entry with the same catalogsid, and hands the copy to
 * CatalogsAdapter for the grid. Finally the row's height is set from the number of grid rows,
 * counting four entries per row.
 */
package com.sydefen.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.sydefen.R;
import com.sydefen.commonTools.CommonTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Each inner list is one group and must hold at least one map, since getView reads index 0 of
     * it.
     */
    private List<List<Map<String, Object>>> data;
    // 定义上下文对象
    private  Context context;
    public ShopListAdapter(Context context, List<List<Map<String, Object>>> data) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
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
            convertView = mInflater.inflate(R.layout.shoplist_item, null);
            holder = new ViewHolder();
            holder.firstleveltitle = (TextView) convertView.findViewById(R.id.firstleveltitle);
            holder.gridviewList = (GridView) convertView.findViewById(R.id.gridviewList);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A copy is made so that replacing the first map below leaves the caller's group list
        // untouched; the maps inside are still shared.
        List<Map<String, Object>> catalogList = new ArrayList<Map<String, Object>>();
        catalogList.addAll(data.get(position)) ;
        holder.firstleveltitle.setText(catalogList.get(0).get("name").toString());

        // Only catalogsid values 1, 2, 3, 6, 7, 8 and 11 set an icon here; any other id sets none.
        if(catalogList.get(0).get("catalogsid").toString().equals("1")){
            // setCompoundDrawables draws with the drawable's own bounds, so each icon must get its
            // 32 by 32 bounds first or it has no size.
            Drawable d = context.getResources().getDrawable(R.drawable.ic_category_food);
            d.setBounds(0,0,32,32); //Important line
            holder.firstleveltitle.setCompoundDrawables(d,null,null,null);
        }else if(catalogList.get(0).get("catalogsid").toString().equals("6")){
            Drawable d = context.getResources().getDrawable(R.drawable.ic_category_other);
            d.setBounds(0,0,32,32); //Important line
            holder.firstleveltitle.setCompoundDrawables(d,null,null,null);
        }else if(catalogList.get(0).get("catalogsid").toString().equals("2")){
            Drawable d = context.getResources().getDrawable(R.drawable.ic_category_movie);
            d.setBounds(0,0,32,32); //Important line
            holder.firstleveltitle.setCompoundDrawables(d,null,null,null);
        }else if(catalogList.get(0).get("catalogsid").toString().equals("8")){
            Drawable d = context.getResources().getDrawable(R.drawable.ic_category_hotel);
            d.setBounds(0,0,32,32); //Important line
            holder.firstleveltitle.setCompoundDrawables(d,null,null,null);
        }else if(catalogList.get(0).get("catalogsid").toString().equals("7")){
            Drawable d = context.getResources().getDrawable(R.drawable.ic_category_shop);
            d.setBounds(0,0,32,32); //Important line
            holder.firstleveltitle.setCompoundDrawables(d,null,null,null);
        }else if(catalogList.get(0).get("catalogsid").toString().equals("3")){
            Drawable d = context.getResources().getDrawable(R.drawable.ic_category_health);
            d.setBounds(0,0,32,32); //Important line
            holder.firstleveltitle.setCompoundDrawables(d,null,null,null);
        }else if(catalogList.get(0).get("catalogsid").toString().equals("11")){
            Drawable d = context.getResources().getDrawable(R.drawable.ic_category_live);
            d.setBounds(0,0,32,32); //Important line
            holder.firstleveltitle.setCompoundDrawables(d,null,null,null);
        }

        Map<String, Object> allEntry = new HashMap<String, Object>();
        allEntry.put("name","全部");
        allEntry.put("catalogsid",catalogList.get(0).get("catalogsid"));
        // The grid's first cell becomes a "全部" entry for the whole group, and the group's own
        // header map is not shown as a cell.
        catalogList.set(0,allEntry) ;
        // A new grid adapter is built on every bind, including for a recycled row.
        CatalogsAdapter sortAdapter = new CatalogsAdapter(context,catalogList);
        holder.gridviewList.setAdapter(sortAdapter);

        int itemcount = catalogList.size();

        // Ceiling division by four: for example, 6 entries give 6 / 4 = 1 with remainder 2, so 2
        // rows.
        int rowcount = itemcount / 4;
        if(itemcount % 4 != 0){
            rowcount = rowcount + 1;
        }
        // The height is 50 dp per grid row plus 40 dp, converted to pixels through
        // CommonTools.dip2px; 2 rows give 140 dp.
        AbsListView.LayoutParams lp=new AbsListView.LayoutParams(
                android.view.ViewGroup.LayoutParams. MATCH_PARENT,
                // 定义GridView项的高度
                CommonTools.dip2px(context, (50)*rowcount + 40));
        // 为convertView设置布局参数
        convertView.setLayoutParams(lp);

        return convertView;
    }

    public static class ViewHolder {
        public TextView firstleveltitle;
        public GridView gridviewList;

    }

}
