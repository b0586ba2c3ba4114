// Stand-in for Alipay's tips timer task: asks the tips handler for the next tip.
package com.alipay.android.app;

import java.util.TimerTask;

final class FlipTask extends TimerTask {
	final TipsFlipper flipper;

	FlipTask(TipsFlipper flipper) {
		this.flipper = flipper;
	}

	@Override
	public void run() {
		flipper.handler.sendEmptyMessage(0);
	}
}
