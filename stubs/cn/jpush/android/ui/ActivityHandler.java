// Stand-in for JPush's push screen handler: shows the message handleIntent posted (4 rich, 2 url, 0 notification).
package cn.jpush.android.ui;

import android.os.Handler;
import android.os.Message;

final class ActivityHandler extends Handler {
    final PushActivity activity;

    ActivityHandler(PushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 4) {
            PushActivity.showRichMessage(activity);
        } else if (msg.what == 2 || msg.what == 0) {
            PushActivity.showUrlMessage(activity);
        }
    }
}
