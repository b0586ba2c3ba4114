// Stand-in for JPush's notification helper: the stand-in push service posts no notifications.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

import cn.jpush.android.data.PushMessage;

public class NotificationHelper {
    public static void dispatchNotification(Context context, PushMessage message) {
    }

    public static void cancelByKey(Context context, String key, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(key, id);
    }
}
