// Stand-in for ShareSDK's statistics reporter: keeps the reported events in memory, sends nothing.
package cn.sharesdk.framework.statistics;

import android.content.Context;

import cn.sharesdk.framework.statistics.event.ShareEvent;

import java.util.ArrayList;

public class EventReporter {
	private static EventReporter instance;

	private String appKey;
	private boolean started;
	private final ArrayList<ShareEvent> events = new ArrayList<ShareEvent>();

	/** The one reporter, made on the first call with a Context; null before that. */
	public static synchronized EventReporter getInstance(Context context) {
		if (instance == null && context != null) {
			instance = new EventReporter();
		}
		return instance;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}

	public synchronized void start() {
		started = true;
	}

	public synchronized void stop() {
		started = false;
	}

	public synchronized boolean isStarted() {
		return started;
	}

	/** Events are kept only while the reporter runs. */
	public synchronized void report(ShareEvent event) {
		if (started) {
			events.add(event);
		}
	}

	public synchronized ArrayList<ShareEvent> getEvents() {
		return new ArrayList<ShareEvent>(events);
	}
}
