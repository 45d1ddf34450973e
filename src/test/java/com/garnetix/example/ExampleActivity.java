/*
 * Builds a run config from this Activity with a fixed app id, key, channel and a single AppsFlyer
 * tracker, starts the SDK with it when the Activity is created, and passes permission results on
 * to the running controller.
 */
package com.garnetix.example;

import android.app.Activity;
import android.os.Bundle;

import com.garnetix.engine.GarnetixRunConfig;
import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.track.TrackerConfig;

import java.util.Collections;

/**
 * A game's part: it starts the SDK from its first Activity and hands on permission results.
 */
public class ExampleActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GarnetixRunConfig config = new GarnetixRunConfig(this);
		config.setAppId("example-app");
		config.setAppKey("example-key");
		config.setChannelId("example-channel");
		config.setTrackerList(Collections.singletonList(new TrackerConfig("AppsFlyer")));
		GarnetixController.start2(config);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The permissions array is not passed on, only the request code and the grant results.
		GarnetixController.getController().onRequestPermissionsResult(requestCode, grantResults);
	}
}
