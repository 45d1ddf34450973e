/*
 * A marker with no data; EventRegistrar hides the progress dialog when one is posted.
 */
package com.garnetix.event;

public class PlatformReleaseEvent {
}
