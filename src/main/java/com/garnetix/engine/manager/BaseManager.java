/*
 * Both hooks do nothing by default, so a subclass overrides only the hooks it needs.
 */
package com.garnetix.engine.manager;

import com.garnetix.engine.GarnetixRunConfig;

/**
 * GarnetixController inits and releases each of its fields of this type by reflection.
 */
public abstract class BaseManager {
	public void init(GarnetixRunConfig config) {
	}

	public void release() {
	}
}
