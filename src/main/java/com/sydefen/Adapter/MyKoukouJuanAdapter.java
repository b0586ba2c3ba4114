/*
 * Binds a list of ticket maps to list rows and picks one of two row layouts from each entry's
 * "consume" status text. getItemViewType and getView apply the same test. A status other than
 * "未消费" or "已过期" gets the used layout, and anything else gets the regular one, so a recycled row
 * is always refilled into the layout it came from. Both branches fill the same four fields from
 * the keys "id", "secret", "start_time" and "expire_time". Every key must be present, since
 * toString is called on each value.
 */
package com.sydefen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydefen.R;

import java.util.List;
import java.util.Map;

public class MyKoukouJuanAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Each map is one ticket, and the list is kept by reference, so the adapter sees later changes
     * the caller makes to it.
     */
    private List<Map<String, Object>> data;
    private Context context;

    public MyKoukouJuanAdapter(Context context, List<Map<String, Object>> data) {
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
        // The position doubles as the row id, so an id does not stay with an entry if the list
        // changes.
        return position;
    }

    // Used and unused tickets have different layouts, so recycled views must not be mixed
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        String consume = data.get(position).get("consume").toString();
        // Type 0 is the used layout and type 1 the regular one; for example "已过期" matches the
        // second test and gives 1. The value must stay below getViewTypeCount, which is 2.
        return (!consume.equals("未消费") && !consume.equals("已过期")) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // This is the same status test as getItemViewType; if the two ever disagreed, a row
        // recycled from one layout would be filled as the other.
        if(!data.get(position).get("consume").toString().equals("未消费")&&!data.get(position).get("consume").toString().equals("已过期")) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, so the root's layout attributes in the XML are not
                // applied and the list view supplies default params.
                convertView = mInflater.inflate(R.layout.mykoukouquan_list_useditem, null);
                holder.id = (TextView) convertView.findViewById(R.id.list_item_id);
                holder.password = (TextView) convertView.findViewById(R.id.list_item_password);
                holder.start = (TextView) convertView.findViewById(R.id.list_item_start);
                holder.end = (TextView) convertView.findViewById(R.id.list_item_end);
                // The holder is stored on the view so a recycled row skips the findViewById
                // lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Labels are prefixed to the id and secret, while the two times are shown as given.
            holder.id.setText("编号:" + data.get(position).get("id").toString());
            holder.password.setText("密码:" + data.get(position).get("secret").toString());
            holder.start.setText(data.get(position).get("start_time").toString());
            holder.end.setText(data.get(position).get("expire_time").toString());
        }else{
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.mykoukouquan_list_item, null);
                holder.id = (TextView) convertView.findViewById(R.id.list_item_id);
                holder.password = (TextView) convertView.findViewById(R.id.list_item_password);
                holder.start = (TextView) convertView.findViewById(R.id.list_item_start);
                holder.end = (TextView) convertView.findViewById(R.id.list_item_end);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.id.setText("编号:" + data.get(position).get("id").toString());
            holder.password.setText("密码:" + data.get(position).get("secret").toString());
            holder.start.setText(data.get(position).get("start_time").toString());
            holder.end.setText(data.get(position).get("expire_time").toString());
        }
        return convertView;
    }

    /**
     * Caches the four text views found once per inflated row; both layouts must define the same
     * four ids.
     */
    public static class ViewHolder {
        public TextView id;
        public TextView password;
        public TextView start;
        public TextView end;
    }

}
