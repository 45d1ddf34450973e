/*
 * Implements InviteManager, which has no members, with no state or behavior.
 */
package com.garnetix.engine.manager.impl;

import com.garnetix.manager.InviteManager;

public class InviteManagerImpl implements InviteManager {
}
