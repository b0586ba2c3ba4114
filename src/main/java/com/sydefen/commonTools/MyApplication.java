/*
 * Application subclass keeping a static reference to itself, used by code without a Context such
 * as FileCache, and a list of activities that exit() finishes together.
 */
package com.sydefen.commonTools;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	private static MyApplication instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	public MyApplication() {
		// Set when the system constructs the application, before any activity or service, so
		// getInstance returns it from then on.
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		// Duplicates are allowed; nothing takes an activity out of the list except exit.
		activityList.add(activity);
	}

	// Finishes every registered activity
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Cleared after finishing, so a later exit does not finish the same activities again.
		activityList.clear();
	}
}
