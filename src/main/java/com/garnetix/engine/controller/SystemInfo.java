/*
 * Captures the model, OS release, package name and language once, at construction. addTo copies
 * the same four values into each report map and overwrites any keys with those names.
 */
package com.garnetix.engine.controller;

import android.os.Build;

import com.garnetix.engine.GarnetixRunConfig;

import java.util.Locale;
import java.util.Map;

/**
 * The device and app facts that go with each report.
 */
public final class SystemInfo {
	private final String model = Build.MODEL;
	private final String release = Build.VERSION.RELEASE;
	private final String packageName;
	private final String language;

	public SystemInfo(GarnetixRunConfig config) {
		this.packageName = config.getContext().getPackageName();
		// The config's locale is used if set, else the device default. Only the language part is
		// kept, so Locale("pt", "BR") gives "pt".
		this.language = (config.getLocale() == null ? Locale.getDefault() : config.getLocale()).getLanguage();
	}

	public void addTo(Map<String, String> params) {
		params.put("model", model);
		params.put("release", release);
		params.put("packageName", packageName);
		params.put("language", language);
	}
}
