/*
 * Cancel button of PushActivity's confirmation dialog: dismisses the dialog and finishes the
 * activity without opening the message or clearing its notification.
 */
package cn.jpush.android.ui;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {
    final PushActivity activity;
    NegativeClickListener(PushActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
