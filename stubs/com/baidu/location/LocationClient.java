// Stands in for the Baidu location service: no GPS or network; the fix comes from the system properties
// location.latitude, location.longitude and location.radius (default: the app's default city area).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;

public class LocationClient {

	private final Handler handler;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	// Delivers one fix to every listener, then again after each scan span until stop().
	private final Runnable scan = new Runnable() {
		public void run() {
			BDLocation location = new BDLocation(
					Double.parseDouble(System.getProperty("location.latitude", "38.2536")),
					Double.parseDouble(System.getProperty("location.longitude", "109.7850")),
					Float.parseFloat(System.getProperty("location.radius", "50")));
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan > 0)
				handler.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public int requestLocation() {
		if (!started)
			return 1;
		handler.removeCallbacks(scan);
		handler.post(scan);
		return 0;
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}
}
