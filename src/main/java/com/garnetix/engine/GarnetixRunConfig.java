/*
 * Collects the settings a game fills in through setters before starting the SDK. The constructor
 * sets only the context and the sdk version; every other field keeps its Java default (false, 0 or
 * null) until it is set. The extra attribute map starts empty and is filled through the map its
 * getter returns.
 */
package com.garnetix.engine;

import android.content.Context;

import com.garnetix.engine.track.TrackerConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * What a game hands to GarnetixController.start2. The sdk version comes from the asset
 * garnetix_sdk_version, and stays null when the asset is missing.
 */
public class GarnetixRunConfig {
	private final Context context;
	private boolean debug;
	private String appId;
	private String appKey;
	private String channelId;
	private boolean switchuser;
	private boolean register;
	private int screenOrientation;
	/**
	 * When left null, SystemInfo uses the device's default locale instead.
	 */
	private Locale locale;
	private String sdk_version;
	private List<TrackerConfig> trackerList;
	/**
	 * Final and never replaced, so callers add entries to the returned map itself.
	 */
	private final Map<String, String> extraAttributeMap = new HashMap<String, String>();

	public GarnetixRunConfig(Context context) {
		this.context = context;
		try {
			// Only the asset's first line is kept; an empty asset gives null from readLine, the
			// same result as a missing asset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("garnetix_sdk_version"), "UTF-8"));
			this.sdk_version = reader.readLine();
			reader.close();
		} catch (IOException e) {
			this.sdk_version = null;
		}
	}

	public Context getContext() {
		return context;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public boolean isSwitchuser() {
		return switchuser;
	}

	public void setSwitchuser(boolean switchuser) {
		this.switchuser = switchuser;
	}

	public boolean isRegister() {
		return register;
	}

	public void setRegister(boolean register) {
		this.register = register;
	}

	public int getScreenOrientation() {
		return screenOrientation;
	}

	public void setScreenOrientation(int screenOrientation) {
		this.screenOrientation = screenOrientation;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String getSdk_version() {
		return sdk_version;
	}

	/**
	 * Replaces the value read from the asset; the tests use it to give start2 a chosen version.
	 */
	public void setSdk_version(String sdk_version) {
		this.sdk_version = sdk_version;
	}

	public List<TrackerConfig> getTrackerList() {
		return trackerList;
	}

	public void setTrackerList(List<TrackerConfig> trackerList) {
		this.trackerList = trackerList;
	}

	public Map<String, String> getExtraAttributeMap() {
		return extraAttributeMap;
	}
}
