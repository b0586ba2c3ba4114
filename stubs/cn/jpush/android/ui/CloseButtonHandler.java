// Stand-in for JPush's browser close-button handler: 0 shows the button briefly, 4 hides it.
package cn.jpush.android.ui;

import android.os.Handler;
import android.os.Message;

final class CloseButtonHandler extends Handler {
    final BrowserLayout layout;

    CloseButtonHandler(BrowserLayout layout) {
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            BrowserLayout.showCloseButtonBriefly(layout);
        } else if (msg.what == 4) {
            BrowserLayout.hideCloseButton(layout);
        }
    }
}
