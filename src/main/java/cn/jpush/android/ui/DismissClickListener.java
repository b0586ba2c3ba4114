/*
 * Close handler for the in-app rich URL view: a click reports action 1006 for the activity's
 * msgId, cancels that message's notification with key 0, then finishes the activity.
 */
package cn.jpush.android.ui;

import android.view.View;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.service.ServiceInterface;

final class DismissClickListener implements View.OnClickListener {
    final PushActivity activity;
    DismissClickListener(PushActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ServiceInterface.reportAction(activity.msgId, 1006, activity);
        NotificationHelper.cancelByKey(activity, activity.msgId, 0);
        activity.finish();
    }
}
