/*
 * Looks platforms up by exact, case-sensitive name. Only "Facebook" is registered at construction,
 * and any other name returns null, which callers must handle.
 */
package com.garnetix.engine.thirdplatform;

import java.util.HashMap;
import java.util.Map;

public class ThirdPlatformManager {
	private final Map<String, BaseThirdPlatform> platforms = new HashMap<String, BaseThirdPlatform>();

	public ThirdPlatformManager() {
		platforms.put("Facebook", new FacebookPlatform());
	}

	public BaseThirdPlatform getThirdPlatformByName(String name) {
		return platforms.get(name);
	}
}
