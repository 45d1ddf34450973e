/*
 * An analytics platform reports a finished level and a completed tutorial, each given a Context.
 */
package com.garnetix.engine.thirdplatform;

import android.content.Context;

public abstract class BaseThirdPlatform {
	public abstract void trackLevelFinished(Context context, String level);

	public abstract void trackCompletedTutorial(Context context);
}
