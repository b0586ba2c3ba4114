// Stand-in for Alipay's panel toggle: a click on the shown part hides it and shows the other part.
package com.alipay.android.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ExpandToggleListener implements View.OnClickListener {
	final Cashier cashier;
	final LinearLayout shown;
	final ImageView shownImage;
	final ImageView otherImage;
	final LinearLayout other;

	ExpandToggleListener(Cashier cashier, LinearLayout expand, ImageView expandImage, ImageView collapseImage,
			LinearLayout collapse) {
		this.cashier = cashier;
		this.shown = expand;
		this.shownImage = expandImage;
		this.otherImage = collapseImage;
		this.other = collapse;
	}

	@Override
	public void onClick(View v) {
		shown.setVisibility(View.GONE);
		shownImage.setVisibility(View.GONE);
		other.setVisibility(View.VISIBLE);
		otherImage.setVisibility(View.VISIBLE);
	}
}
