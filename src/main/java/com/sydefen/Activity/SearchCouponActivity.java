package com.sydefen.Activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * Coupon merchant search: the keyword goes URL-encoded to CouponListActivity as "keyword".
 */
public class SearchCouponActivity extends SearchActivity {

	@Override
	protected void search(String keyword) {
		Intent intent = new Intent(this, CouponListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("keyword", encode(keyword));
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
