package com.sydefen.commonTools;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * Location listener that ignores every fix; callers override what they need.
 */
public class MyLocationListener implements BDLocationListener {

	@Override
	public void onReceiveLocation(BDLocation location) {
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {
	}
}
