/*
 * Progress dialog that shows a fixed text and a ViewFlipper whose tips are rotated on a timer by
 * TipsFlipper. The rotation starts in onCreate, and dismiss stops it before closing the dialog, so
 * the timer does not keep running once the dialog is gone.
 */
package com.alipay.android.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sydefen.R;

/**
 * Used to show the progress dialog
 */
public final class LoadingDialog extends Dialog {
    private static String TAG = "ProgressDialog";
    
    private Context context;
    private ViewFlipper flipper;
    private TipsFlipper tipsController;

    public LoadingDialog(Context context) {
        super(context, R.string.share_failed);
        this.context = context;
    }

    public final void dismiss() {
        // Relies on onCreate having created tipsController, which means the dialog must have been
        // shown first.
        this.tipsController.stop();
        super.dismiss();
    }

    protected final void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.coupon_list_layout);
        super.onCreate(savedInstanceState);
        ((TextView) this.findViewById(R.style.default_edit))
                .setText(R.id.search_main);
        this.flipper = (ViewFlipper) this.findViewById(R.style.orange_button);
        this.tipsController = new TipsFlipper(this.context, this.flipper);
        this.tipsController.start();
    }
}
