/*
 * Sends level and tutorial progress to Facebook's standard app events through a new
 * AppEventsLogger on each call. The level goes as parameter fb_level of fb_mobile_level_achieved;
 * the tutorial event has no parameters.
 */
package com.garnetix.engine.thirdplatform;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

public class FacebookPlatform extends BaseThirdPlatform {
	@Override
	public void trackLevelFinished(Context context, String level) {
		Bundle parameters = new Bundle();
		parameters.putString("fb_level", level);
		AppEventsLogger.newLogger(context).logEvent("fb_mobile_level_achieved", parameters);
	}

	@Override
	public void trackCompletedTutorial(Context context) {
		AppEventsLogger.newLogger(context).logEvent("fb_mobile_tutorial_completion");
	}
}
