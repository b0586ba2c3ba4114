/*
 * Renders a two-level catalog list in which each position holds the maps of one top-level catalog:
 * the first map is that catalog and the rest are its subcatalogs. getView titles the row with the
 * first map's name and an icon picked by its catalogsid. It then builds a copy of the list whose
 * first map is replaced by an "all" (全部) entry with the same catalogsid, and shows that copy in a
 * nested GridView through CatalogsMoreAdapter. Because the grid sits inside a list row, the row
 * height is computed from the number of grid rows and set explicitly.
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

public class CatalogsMoreListAdapter extends BaseAdapter { 
    private LayoutInflater mInflater;
    /**
     * Every inner list must be non-empty, because get(0) is read without a check.
     */
    private List<List<Map<String, Object>>> data;
    private Context context;
    public CatalogsMoreListAdapter(Context context, List<List<Map<String, Object>>> data) { 
        this.mInflater = LayoutInflater.from(context); 
        this.data = data;
        this.context=context;
    } 
    public int getCount() { 
        return data.size(); 
    } 
    public Object getItem(int position) { 
        return data.get(position); 
    } 
    public long getItemId(int position) { 
        return position; 
    } 
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder; 
        if (convertView == null) { 
            convertView = mInflater.inflate(R.layout.shoplist_item, null);
            holder =new ViewHolder();
            holder.firstleveltitle = (TextView) convertView.findViewById(R.id.firstleveltitle);
            holder.gridviewList=(GridView)convertView.findViewById(R.id.gridviewList);
            convertView.setTag(holder);
        } else {
            holder=(ViewHolder)convertView.getTag();
        }

        // Copying keeps set(0) below from overwriting the top-level entry in the adapter's data;
        // the maps themselves are shared, not copied.
        List<Map<String, Object>> catalogList=new ArrayList<Map<String, Object>>();
        catalogList.addAll(data.get(position));
        holder.firstleveltitle.setText(catalogList.get(0).get("name").toString());
        // Only ids 1, 2, 3, 6, 7, 8 and 11 get an icon here; any other id skips this chain and
        // sets no drawable.
        if(catalogList.get(0).get("catalogsid").toString().equals("1")){
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_category_food);
            // setCompoundDrawables draws only within explicit bounds; 32x32 is in pixels, not dp.
            drawable.setBounds(0, 0, 32, 32);
            holder.firstleveltitle.setCompoundDrawables(drawable, null, null, null);
        }else if(catalogList.get(0).get("catalogsid").toString().equals("6")){
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_category_other);
            drawable.setBounds(0, 0, 32, 32);
            holder.firstleveltitle.setCompoundDrawables(drawable, null, null, null);
        }else if(catalogList.get(0).get("catalogsid").toString().equals("2")){
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_category_movie);
            drawable.setBounds(0, 0, 32, 32);
            holder.firstleveltitle.setCompoundDrawables(drawable, null, null, null);
        }else if(catalogList.get(0).get("catalogsid").toString().equals("8")){
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_category_hotel);
            drawable.setBounds(0, 0, 32, 32);
            holder.firstleveltitle.setCompoundDrawables(drawable, null, null, null);
        }else if(catalogList.get(0).get("catalogsid").toString().equals("7")){
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_category_shop);
            drawable.setBounds(0, 0, 32, 32);
            holder.firstleveltitle.setCompoundDrawables(drawable, null, null, null);
        }else if(catalogList.get(0).get("catalogsid").toString().equals("3")){
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_category_health);
            drawable.setBounds(0, 0, 32, 32);
            holder.firstleveltitle.setCompoundDrawables(drawable, null, null, null);
        }else if(catalogList.get(0).get("catalogsid").toString().equals("11")){
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_category_live);
            drawable.setBounds(0, 0, 32, 32);
            holder.firstleveltitle.setCompoundDrawables(drawable, null, null, null);
        }
        //构造一个“全部”,替换list的第一项
        Map<String, Object> allMap=new HashMap<String, Object>();
        allMap.put("name", "全部");
        allMap.put("catalogsid", catalogList.get(0).get("catalogsid"));
        catalogList.set(0, allMap);
        //构造adapter
        BaseAdapter adapter = new CatalogsMoreAdapter(context, catalogList);
        holder.gridviewList.setAdapter(adapter);
        // The height math assumes four cells per grid row.
        int columnNumber=4;
        int count=catalogList.size(); 
        // Ceiling division: e.g. 9 entries give 9/4 = 2 with remainder 1, so 3 rows.
        int rowCount=count/columnNumber;
        if(count%columnNumber!=0){
            rowCount=rowCount+1;
        }
        // 设置二级分类listview高度
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,CommonTools.dip2px(context, 40+rowCount*50));
        convertView.setLayoutParams(params);
        return convertView; 
    } 
    public static class ViewHolder{ 
        public TextView firstleveltitle;  
        public GridView gridviewList; 
    }
}
