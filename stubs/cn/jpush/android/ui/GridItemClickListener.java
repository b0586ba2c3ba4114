// Stand-in for JPush's message grid click: opens the message through the push service.
package cn.jpush.android.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.service.ServiceInterface;

import java.util.List;

/**
 * A click passes items.get(position) to ServiceInterface.openMessage, which does nothing here.
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
    final PushActivity activity;
    final List items;

    GridItemClickListener(PushActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ServiceInterface.openMessage(activity, (PushMessage) items.get(position));
    }
}
