// Stand-in for JPush's browser web client: pages load in the view.
package cn.jpush.android.ui;

import android.webkit.WebViewClient;

import cn.jpush.android.data.PushMessage;

final class PushWebViewClient extends WebViewClient {
    final PushMessage message;

    PushWebViewClient(PushMessage message) {
        this.message = message;
    }
}
