// Stand-in for Alipay's result callback type, implemented by the tree's result handlers.
package com.alipay.android.app;

import org.json.JSONObject;

interface ResultCallback {
	boolean parseResult(JSONObject result);
}
