/*
 * Confirm button of PushActivity's confirmation dialog: opens the stored message through
 * ServiceInterface and cancels its notification by the activity's msgId. It then dismisses the
 * dialog and finishes the activity.
 */
package cn.jpush.android.ui;

import android.content.DialogInterface;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.service.ServiceInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {
    final PushMessage message;
    final PushActivity activity;
    /**
     * The message is captured here, so a later handleIntent that replaces activity.pushMessage
     * does not change what this button opens.
     */
    PositiveClickListener(PushActivity activity, PushMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ServiceInterface.openMessage(activity, message);
        NotificationHelper.cancelByKey(activity, activity.msgId, 0);
        dialog.dismiss();
        activity.finish();
    }
}
