// Stand-in for JPush's rich message close click: closes the push screen.
package cn.jpush.android.ui;

import android.view.View;

final class RichCloseClickListener implements View.OnClickListener {
    final PushActivity activity;

    RichCloseClickListener(PushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
