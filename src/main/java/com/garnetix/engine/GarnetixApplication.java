/*
 * Holds process-wide statics: the Application, set in onCreate and null before it runs, and a
 * GarnetixController that stays null until setGarnetixControllerInstance is called. exit clears
 * the controller, then kills this app's own process.
 */
package com.garnetix.engine;

import android.app.Application;
import android.os.Process;

import com.garnetix.engine.controller.GarnetixController;

public class GarnetixApplication extends Application {
	private static GarnetixApplication instance;
	private static GarnetixController garnetixControllerInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static GarnetixApplication getInstance() {
		return instance;
	}

	public static GarnetixController getGarnetixControllerInstance() {
		return garnetixControllerInstance;
	}

	public static void setGarnetixControllerInstance(GarnetixController controller) {
		garnetixControllerInstance = controller;
	}

	public void exit() {
		garnetixControllerInstance = null;
		Process.killProcess(Process.myPid());
	}
}
