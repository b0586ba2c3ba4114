// Stand-in for JPush's push screen callback.
package cn.jpush.android.ui;

final class ActivityCallback implements PushCallback {
    final PushActivity activity;

    ActivityCallback(PushActivity activity) {
        this.activity = activity;
    }
}
