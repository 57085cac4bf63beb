/*
 * Keeps one process-wide registry of tracked activities, plus a pointer to the current activity
 * and one to a pending activity. Callers add and remove activities themselves, and membership in
 * the set is what isActive reports. Setting a pending activity clears the current one, and
 * removing the pending activity clears that pointer.
 */
package com.lorrovio.lib;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public final class ActivityManager {
	/**
	 * Identity is decided by Activity equality, so adding the same activity twice keeps one entry.
	 */
	private Set<Activity> activities = new HashSet<Activity>();
	private static ActivityManager instance;

	private Activity currentActivity = null;// 当前活动的Activity
	private Activity pendingActivity = null;// 等待当前活动的Activity

	private ActivityManager() {

	}

	public static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Each tracked activity is asked to finish, and then the set is emptied whatever those calls
	 * do.
	 */
	public void finishAll() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	public void removeActivity(Activity activity) {
		// Compared by reference, so the pending pointer is dropped only for that exact activity.
		if (pendingActivity == activity) {
			pendingActivity = null;
		}
		activities.remove(activity);
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity activity) {
		this.currentActivity = activity;
	}

	public Activity getPendingActivity() {
		return pendingActivity;
	}

	public void setPendingActivity(Activity pendingActivity) {
		// A pending activity and a current one are never set together by this call.
		this.currentActivity = null;
		this.pendingActivity = pendingActivity;
	}
	
	/**
	 * Returns the live set itself, so changes made through it change the registry.
	 */
	public Set<Activity> getActivities() {
		return activities;
	}
	
	public boolean isCurrentActivity(Activity activity) {
		return currentActivity == activity;
	}

	public void add(Activity activity) {
		addActivity(activity);
	}

	/**
	 * True from the activity's creation until its destruction.
	 */
	public boolean isActive(Activity activity) {
		return activities.contains(activity);
	}
}
