/*
 * Names one tracker in GarnetixRunConfig's list; the name is public and mutable.
 */
package com.garnetix.engine.track;

public class TrackerConfig {
	public String name;

	public TrackerConfig(String name) {
		this.name = name;
	}
}
