// Stand-in for Alipay's panel toggle on the collapsed part: expands the panel.
package com.alipay.android.app;

import android.widget.ImageView;
import android.widget.LinearLayout;

final class CollapseToggleListener extends ExpandToggleListener {
	CollapseToggleListener(Cashier cashier, LinearLayout collapse, LinearLayout expand, ImageView expandImage,
			ImageView collapseImage) {
		super(cashier, collapse, collapseImage, expandImage, expand);
	}
}
