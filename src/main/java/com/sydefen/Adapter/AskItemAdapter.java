/*
 * Binds a list of question or suggestion maps to rows of the more_ask_item layout, showing each
 * entry's id, creation time, content and comment text. getView inflates a row only when no view is
 * passed in, keeps its four TextViews in a ViewHolder stored as the view's tag, and rebinds that
 * holder on later calls. getCommentList is a separate helper that filters whatever list it is
 * given; it never reads or changes the adapter's own list.
 */
package com.sydefen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydefen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 
 * 问题建议list的adapter
 */
public class AskItemAdapter extends BaseAdapter {

    private LayoutInflater mInflater; 
    /**
     * Held by reference to the caller's list, so the caller's later edits show up after
     * notifyDataSetChanged.
     */
    private List<Map<String, Object>> data;
    public AskItemAdapter(Context context, List<Map<String, Object>> data) { 
        this.mInflater = LayoutInflater.from(context); 
        this.data = data;
    } 
    public int getCount() { 
        return data.size(); 
    } 
    public Object getItem(int position) { 
        return data.get(position); 
    } 
    public long getItemId(int position) { 
        // The position serves as the id, so ids follow list order rather than the entry's own "id"
        // value.
        return position; 
    } 
    /**
     * "id" and "Createtime" must be non-null in every map or toString throws. "Content" and
     * "Comment" may be absent, in which case their views are left empty. A recycled row is
     * bound again to the entry at its new position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on every call, but on the recycled path it is replaced by the
        // holder stored in the tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) { 
            convertView = mInflater.inflate(R.layout.more_ask_item, null); 
            holder.ask_id = (TextView) convertView.findViewById(R.id.ask_id);
            holder.ask_createtime = (TextView) convertView.findViewById(R.id.ask_createtime); 
            holder.ask_content = (TextView) convertView.findViewById(R.id.ask_content); 
            holder.ask_comment = (TextView) convertView.findViewById(R.id.ask_comment); 
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag(); 
        }
        Map<String, Object> itemMap=data.get(position);
        holder.ask_id.setText(itemMap.get("id").toString());
        holder.ask_createtime.setText(itemMap.get("Createtime").toString());
        holder.ask_content.setText(itemMap.get("Content")!=null ? itemMap.get("Content").toString() : "");
        holder.ask_comment.setText(itemMap.get("Comment")!=null ? itemMap.get("Comment").toString() : "");
        return convertView; 
    } 
    public final class ViewHolder{ 
        public TextView ask_id; 
        public TextView ask_createtime;
        public TextView ask_content; 
        public TextView ask_comment; 
    }

    /**
     * Returns a new list holding the same map objects, in the same order, whose "Comment" value is
     * non-null; an empty input gives an empty list.
     */
    public List<Map<String, Object>> getCommentList(List<Map<String, Object>> data){
        List<Map<String, Object>> returnData=new ArrayList<Map<String, Object>>();
        for(int i=0;i<data.size();i++){
            Map<String, Object> itemMap=data.get(i);
            if(itemMap.get("Comment")!=null){
                returnData.add(itemMap);
            }
        }
        return returnData;
    }
}
