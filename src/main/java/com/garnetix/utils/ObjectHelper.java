/*
 * Declares no fields or methods, so it has no behavior.
 */
package com.garnetix.utils;

public class ObjectHelper {
}
