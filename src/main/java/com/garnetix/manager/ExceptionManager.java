/*
 * A marker interface with no methods; ExceptionManagerImpl implements it.
 */
package com.garnetix.manager;

public interface ExceptionManager {
}
