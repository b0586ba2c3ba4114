/*
 * Runs the rotating tips of a ViewFlipper. The constructor shows the tip array from ConfigManager
 * in the title view and sets the flipper's in and out animations. start makes the flipper
 * auto-flip and schedules a FlipTask on a Timer, and stop cancels and drops both the timer and the
 * task. index, titleView, messageView, context and handler are package-visible, so other classes
 * in this package can read and change them.
 */
package com.alipay.android.app;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sydefen.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Rotates the tips shown in the progress dialog
 */
public final class TipsFlipper {
    private static String TAG = "Tips";    
    /**
     * Maps the icon type named in a tip's third entry to a drawable resource.
     */
    private static HashMap iconMap;

    private ViewFlipper flipper;
    private Timer timer;
    private TimerTask flipTask;
    int index;
    TextView titleView;
    TextView messageView;
    Context context;
    Handler handler;

    static {
        iconMap = new HashMap();
        iconMap.put("error", Integer.valueOf(R.drawable.abs__ic_go));
        iconMap.put("info", Integer.valueOf(R.drawable.abs__ic_menu_moreoverflow_normal_holo_dark));
        iconMap.put("success", Integer.valueOf(R.drawable.abs__spinner_ab_default_holo_dark));
        iconMap.put("block", Integer.valueOf(R.drawable.abs__ab_solid_shadow_holo));
        iconMap.put("newicon", Integer.valueOf(R.drawable.abs__list_selector_holo_light));
        iconMap.put("question", Integer.valueOf(R.drawable.abs__progress_primary_holo_light));
        iconMap.put("warning", Integer.valueOf(R.drawable.abs__spinner_ab_holo_light));
        iconMap.put("waiting", Integer.valueOf(R.drawable.abs__spinner_ab_focused_holo_light));
    }

    public TipsFlipper(Context context, ViewFlipper viewFlipper) {
        this.index = 0;
        this.handler = new TipsHandler(this);
        this.flipper = viewFlipper;
        this.context = context;
        this.titleView = (TextView) this.flipper.findViewById(R.style.pay_background);
        ConfigManager configManager = ConfigManager.getInstance(this.context);
        // A null array from ConfigManager makes showTips hide the whole flipper.
        String[] tips = configManager.getTips();
        this.showTips(tips, this.titleView);
        this.messageView = (TextView) this.flipper.findViewById(R.style.pay_top_bar);
        this.flipper.setInAnimation(AnimationUtils.loadAnimation(this.context, R.color.white));
        this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this.context, R.color.abs__background_holo_dark));
    }

    public final void start() {
        if (this.timer == null) {
            this.timer = new Timer();
        }

        if (this.flipTask == null) {
            this.flipTask = new FlipTask(this);
        }

        this.flipper.startFlipping();
        // The first run comes after 1000 ms, then one every 3000 ms on the timer's own thread. A
        // task that is already scheduled cannot be scheduled again, so start must follow
        // construction or stop.
        this.timer.schedule(this.flipTask, 1000, 3000);
    }

    /**
     * Expects at least three entries: index 1 is the text and index 2 the icon type.
     */
    final void showTips(final String[] informationArray, final TextView textView) {
        if (informationArray == null) {
            this.flipper.setVisibility(View.GONE);
        } else {
            this.flipper.setVisibility(View.VISIBLE);
            textView.setText(informationArray[1]);
            // Example: if entry 1 is "Please wait" and entry 2 is "info", the text is set and the
            // "info" drawable appears to its left. If entry 2 is empty or null, all four drawables
            // are cleared.
            if (informationArray[2] != null && !informationArray[2].equalsIgnoreCase("")) {
                int resId = ((Integer) iconMap.get(informationArray[2])).intValue();
                textView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            } else {
                int noIcon = 0;
                textView.setCompoundDrawablesWithIntrinsicBounds(noIcon, noIcon, noIcon, noIcon);
            }
        }
    }

    public final void stop() {
        if (this.timer != null) {
            this.timer.cancel();
            // A cancelled Timer cannot take new tasks, so it is dropped here and start creates a
            // fresh one.
            this.timer = null;
        }

        if (this.flipTask != null) {
            this.flipTask.cancel();
            // A cancelled TimerTask cannot be rescheduled either, so start must build a new
            // FlipTask.
            this.flipTask = null;
        }
    }
}
