/*
 * Logs each message at debug level under tag GarnetixDebug, with no on/off switch.
 */
package com.garnetix.debug;

import android.util.Log;

public class DebugLogger {
	public void log(String message) {
		Log.d("GarnetixDebug", message);
	}
}
