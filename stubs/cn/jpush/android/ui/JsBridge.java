// Stand-in for JPush's javascript bridge: offers the page no calls.
package cn.jpush.android.ui;

import android.content.Context;

import cn.jpush.android.data.PushMessage;

final class JsBridge {
    final Context context;
    final PushMessage message;

    JsBridge(Context context, PushMessage message) {
        this.context = context;
        this.message = message;
    }
}
