/*
 * Each instance wraps its own Guava bus, so only subscribers registered on that instance get its
 * posts.
 */
package com.garnetix.engine.manager;

/**
 * Guava's synchronous bus: post returns once every subscriber has run.
 */
public class EventBus {
	private final com.google.common.eventbus.EventBus bus = new com.google.common.eventbus.EventBus();

	public void register(Object subscriber) {
		bus.register(subscriber);
	}

	public void post(Object event) {
		bus.post(event);
	}
}
