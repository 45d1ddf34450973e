/*
 * Implements ShareManager, which has no members, with no state or behavior.
 */
package com.garnetix.engine.manager.impl;

import com.garnetix.manager.ShareManager;

public class ShareManagerImpl implements ShareManager {
}
