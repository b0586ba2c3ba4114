// Stand-in for Alipay's tips handler: each flip puts the next tip into the view coming in.
package com.alipay.android.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class TipsHandler extends Handler {
	final TipsFlipper flipper;

	TipsHandler(TipsFlipper flipper) {
		super(Looper.getMainLooper());
		this.flipper = flipper;
	}

	@Override
	public void handleMessage(Message msg) {
		flipper.index++;
		String[] tips = ConfigManager.getInstance(flipper.context).getTips();
		flipper.showTips(tips, flipper.index % 2 == 0 ? flipper.titleView : flipper.messageView);
	}
}
