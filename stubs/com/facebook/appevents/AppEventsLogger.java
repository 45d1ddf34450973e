// Stand-in for Facebook's app events, an ad and analytics service that is not rebuilt here:
// each event and its params are written to Logcat under the tag AppEventsLogger.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
	/**
	 * The context is ignored in this stub, whereas Facebook's logger is built from it.
	 */
	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName) {
		logEvent(eventName, null);
	}

	public void logEvent(String eventName, Bundle parameters) {
		Log.i("AppEventsLogger", eventName + " " + parameters);
	}
}
