/*
 * Builds a new report map on each send, then posts it to action "referrer" on the calling thread.
 * tries counts the attempts already made, so a reporter created with a higher count gets fewer.
 */
package com.garnetix.network;

import android.content.Context;

import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.utils.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The launch report: appId, channelId, the device's SystemInfo and the extra params.
 */
public class ReferrerReporter {
	private static final int MAX_TRIES = 3;
	private final Map<String, String> params;
	private final int tries;

	public ReferrerReporter(Context context, Map<String, String> params, int tries) {
		this.params = params;
		this.tries = tries;
	}

	/**
	 * A failed send is tried again until MAX_TRIES in all; nothing is thrown.
	 */
	public void send() {
		GarnetixController controller = GarnetixController.getController();
		Map<String, String> report = new LinkedHashMap<String, String>();
		report.put("appId", controller.getAppId());
		report.put("channelId", controller.getChannelId());
		controller.getSystemInfo().addTo(report);
		if (params != null) {
			// Added last, so an extra param with the same key replaces appId, channelId or a
			// SystemInfo value.
			report.putAll(params);
		}
		// With tries 0 there are three posts, with tries 2 one, and with tries 3 or more none;
		// each failure is logged before the next attempt.
		for (int i = tries; i < MAX_TRIES; i++) {
			try {
				GarnetixController.getNetworkClient().post("referrer", report);
				return;
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
	}
}
