// Stand-in for JPush's rich message action listener (the stand-in view reports no actions).
package cn.jpush.android.ui;

import cn.jpush.android.data.RichPushMessage;
import cn.jpush.android.data.RichPushView;

final class RichActionListener implements RichPushView.OnActionListener {
    final PushActivity activity;
    final RichPushMessage message;

    RichActionListener(PushActivity activity, RichPushMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onAction(String link) {
    }
}
