// Stand-in for JPush's browser touch listener: a touch shows the close button for a while.
package cn.jpush.android.ui;

import android.view.MotionEvent;
import android.view.View;

final class ContainerTouchListener implements View.OnTouchListener {
    final BrowserLayout layout;

    ContainerTouchListener(BrowserLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        BrowserLayout.showCloseButtonBriefly(layout);
        return false;
    }
}
