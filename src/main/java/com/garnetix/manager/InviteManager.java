/*
 * A marker interface with no methods; InviteManagerImpl implements it.
 */
package com.garnetix.manager;

public interface InviteManager {
}
