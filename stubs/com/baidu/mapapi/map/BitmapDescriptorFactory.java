// Stands in for the Baidu map SDK's marker image factory; it needs no SDK init (callers use it in field initialisers).
package com.baidu.mapapi.map;

import android.app.ActivityThread;
import android.graphics.BitmapFactory;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(BitmapFactory.decodeResource(ActivityThread.currentApplication().getResources(), resId));
	}
}
