// Stand-in for Alipay's image click: opens its url.
package com.alipay.android.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ClickUrlListener implements View.OnClickListener {
	final Cashier cashier;
	final String url;

	ClickUrlListener(Cashier cashier, String url) {
		this.cashier = cashier;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		cashier.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
