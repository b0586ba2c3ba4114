package com.sydefen.Activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * Merchant search: ShopYellowPageHeaderActivity appends the "url" fragment to its first query.
 */
public class SearchShopActivity extends SearchActivity {

	@Override
	protected void search(String keyword) {
		Intent intent = new Intent(this, ShopYellowPageHeaderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", "&keyword=" + encode(keyword));
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
