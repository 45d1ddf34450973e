/*
 * trackEvent takes a TrackEvent, a nested immutable holder of one event name.
 */
package com.garnetix.manager;

public interface TrackManager {
	void trackEvent(TrackEvent event);

	class TrackEvent {
		private final String name;

		public TrackEvent(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
