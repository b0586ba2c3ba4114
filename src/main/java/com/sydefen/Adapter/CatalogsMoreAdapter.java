/*
 * Shows each catalog map as a near_grid_item cell, with the catalog id in a TextView and the name
 * on a Button. A tap on the button starts CatalogBaseActivity with that id in the extras.
 * CatalogsMoreListAdapter uses this adapter for its nested grids, so this code renders the "all"
 * entry and every subcatalog. Every getView call inflates a new cell, and convertView is not
 * reused.
 */
package com.sydefen.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sydefen.Activity.CatalogBaseActivity;
import com.sydefen.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatalogsMoreAdapter extends BaseAdapter { 
    private LayoutInflater mInflater; 
    private List<Map<String, Object>> data;
    /**
     * Overwritten on each bind, so it only reflects the last row drawn.
     */
    private Map<String, Object> itemMap=new HashMap<String, Object>();
    private Context context;
    public CatalogsMoreAdapter(Context context, List<Map<String, Object>> data) { 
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
        // Final so the anonymous listener can capture this cell's views.
        final ViewHolder holder =new ViewHolder(); 
        //列表项布局
        convertView = mInflater.inflate(R.layout.near_grid_item, null); 
        //填充列表项内容
        holder.catalogs_id = (TextView) convertView.findViewById(R.id.catalogs_id);
        holder.catalogs_name = (Button) convertView.findViewById(R.id.catalogs_name);
        itemMap=data.get(position);
        // A null "catalogsid" or "name" makes toString throw NullPointerException here.
        holder.catalogs_id.setText(itemMap.get("catalogsid").toString());
        holder.catalogs_name.setText(itemMap.get("name").toString());
        //添加点击事件
        holder.catalogs_name.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取当前查看详细信息是哪一个
                int catalogsid = Integer.parseInt(holder.catalogs_id.getText().toString());
                Intent addintent = new Intent(context, CatalogBaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("catalogsid", catalogsid);
                addintent.putExtras(bundle);
                context.startActivity(addintent);
            }
        });
        return convertView; 
    } 
    public final class ViewHolder{ 
        public TextView catalogs_id; 
        public Button catalogs_name;
    }
}
