/*
 * Click handler for the full-screen browser's close button: it finishes the owning PushActivity,
 * with no action report and no notification cancel.
 */
package cn.jpush.android.ui;

import android.view.View;

import cn.jpush.android.util.LogUtil;

final class CloseClickListener implements View.OnClickListener {
    final PushActivity activity;
    CloseClickListener(PushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LogUtil.debug();
        this.activity.finish();
    }
}
