// Stand-in for JPush's push service interface: nothing is reported and no message is reopened.
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.data.PushMessage;

public class ServiceInterface {
    public static void reportAction(String messageId, int code, Context context) {
    }

    public static void openMessage(Context context, PushMessage message) {
    }
}
