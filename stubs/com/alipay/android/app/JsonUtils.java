// Stand-in for Alipay's JSON helpers, as Cashier and the result handlers call them.
package com.alipay.android.app;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/** The first two numbers of a range such as "2-5", inclusive; one number gives a range of one. */
	public static int[] parseRange(String range) {
		Matcher m = Pattern.compile("\\d+").matcher(range);
		m.find();
		int start = Integer.parseInt(m.group());
		int end = m.find() ? Integer.parseInt(m.group()) : start;
		return new int[] { start, end };
	}

	/** Copies every value of from into to and returns to. */
	public static JSONObject merge(JSONObject to, JSONObject from) {
		try {
			Iterator<String> keys = from.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				to.put(key, from.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return to;
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/** The stand-in keeps no session state. */
	public static void onSessionStart(Integer pid) {
	}

	/** Parses "key=value" pairs joined by separator. */
	public static JSONObject parseParams(String params, String separator) throws JSONException {
		JSONObject json = new JSONObject();
		for (String pair : params.split(Pattern.quote(separator))) {
			int i = pair.indexOf('=');
			if (i > 0) {
				json.put(pair.substring(0, i), pair.substring(i + 1));
			}
		}
		return json;
	}

	/** The key a service's stored data is encrypted with. */
	public static String buildKey(String service) {
		return service;
	}

	/** The stand-in has nothing to apply a result to. */
	public static void applyResult(Context context, JSONObject result) {
	}

	/** Shows the result's extra dialog on the cashier screens still open. */
	public static void handleDialogExt(JSONObject result) {
		for (Cashier cashier : AlixService.exitResults.values()) {
			if (!cashier.isFinishing()) {
				cashier.showExtraDialog(result);
			}
		}
	}
}
