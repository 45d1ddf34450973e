/*
 * Registers itself for the app's lifecycle callbacks in init and removes itself in release;
 * between those calls, every callback updates two fields. Pause and destroy clear a field only
 * when it still holds that same activity, so a late callback from an older activity never wipes a
 * newer one.
 */
package com.garnetix.engine.manager.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.garnetix.engine.GarnetixRunConfig;
import com.garnetix.engine.manager.BaseManager;

/**
 * Follows the app's activities from init to release: the current one is the last created, started
 * or resumed until it is destroyed; the resumed one is kept until it pauses.
 */
public class ActivityTracker extends BaseManager implements Application.ActivityLifecycleCallbacks {
	private Application application;
	private Activity currentActivity;
	private Activity resumedActivity;

	@Override
	public void init(GarnetixRunConfig config) {
		// The application context must be an Application. init must run before release, since
		// release uses this field.
		application = (Application) config.getContext().getApplicationContext();
		application.registerActivityLifecycleCallbacks(this);
	}

	@Override
	public void release() {
		application.unregisterActivityLifecycleCallbacks(this);
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public Activity getResumedActivity() {
		return resumedActivity;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		currentActivity = activity;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		currentActivity = activity;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		currentActivity = activity;
		resumedActivity = activity;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// For example, A pauses, then B is created, started and resumed, then A is destroyed:
		// current and resumed both stay B.
		if (resumedActivity == activity) {
			resumedActivity = null;
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (currentActivity == activity) {
			currentActivity = null;
		}
	}
}
