/*
 * Vertical-or-horizontal LinearLayout with only the inflation constructor, plus a listener
 * interface with refresh and more callbacks.
 */
package com.sydefen.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PullDownView extends LinearLayout {

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Callbacks are declared here but nothing in this class calls them.
	 */
	public static interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}
}
