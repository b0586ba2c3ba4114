// Stand-in for Alipay's dialog key listener: Back does nothing while the dialog shows.
package com.alipay.android.app;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class NoOpListener implements DialogInterface.OnKeyListener {
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
