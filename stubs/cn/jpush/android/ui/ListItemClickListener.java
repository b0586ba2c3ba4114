// Stand-in for JPush's message list click: as the grid's.
package cn.jpush.android.ui;

import java.util.List;

final class ListItemClickListener extends GridItemClickListener {
    ListItemClickListener(PushActivity activity, List items) {
        super(activity, items);
    }
}
