// Stand-in for JPush's utilities: dp to pixels.
package cn.jpush.android.util;

import android.content.Context;

public class PushUtils {
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
