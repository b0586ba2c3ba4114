// Stand-in for JPush's message list adapter: one row per message, showing its content.
package cn.jpush.android.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jpush.android.data.PushMessage;

import java.util.List;

/**
 * The resource argument is ignored; rows are plain TextViews, and a recycled TextView is reused.
 */
final class MessageListAdapter extends BaseAdapter {
    final Context context;
    final List items;

    MessageListAdapter(Context context, int resource, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(((PushMessage) items.get(position)).content);
        return view;
    }
}
