/*
 * Implements ExceptionManager with no behavior; the constructor ignores its Context.
 */
package com.garnetix.engine.manager.impl;

import android.content.Context;

import com.garnetix.manager.ExceptionManager;

public class ExceptionManagerImpl implements ExceptionManager {
	public ExceptionManagerImpl(Context context) {
	}
}
