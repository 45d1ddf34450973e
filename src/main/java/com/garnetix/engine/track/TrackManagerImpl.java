/*
 * Posts appId, userId and the event name to action "track" and blocks until the reply, which is
 * ignored. Failures are only logged and never retried.
 */
package com.garnetix.engine.track;

import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.manager.TrackManager;
import com.garnetix.utils.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends each event to the backend on the calling thread, unless the user turned tracking off.
 */
public class TrackManagerImpl implements TrackManager {
	@Override
	public void trackEvent(TrackEvent event) {
		GarnetixController controller = GarnetixController.getController();
		if (!controller.getUserManager().isTrackingEnabled()) {
			return;
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("appId", controller.getAppId());
		// Null before login; NetworkClient then leaves userId out, as the OPEN event at start
		// shows.
		params.put("userId", controller.getUserManager().getUserId());
		params.put("event", event.getName());
		try {
			GarnetixController.getNetworkClient().post("track", params);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
