/*
 * A marker interface with no methods; ShareManagerImpl implements it.
 */
package com.garnetix.manager;

public interface ShareManager {
}
