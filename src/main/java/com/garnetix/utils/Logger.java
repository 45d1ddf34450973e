/*
 * log and logTagged print only while debugEnabled is true, and it starts false. logException
 * always logs at error level with the stack trace.
 */
package com.garnetix.utils;

import android.util.Log;

public final class Logger {
	private static final String TAG = "Garnetix";
	public static boolean debugEnabled;

	public static void log(String message) {
		logTagged(TAG, message);
	}

	public static void logTagged(String tag, String message) {
		if (debugEnabled) {
			Log.d(tag, message);
		}
	}

	public static void logException(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
