/*
 * Saves the broadcast's referrer extra as Referrer in the private preferences GarnetixReferrer,
 * replacing any earlier value. commit writes at once, and a null extra removes the key.
 */
package com.garnetix.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps Google Play's install referrer for the launch report of the next start2.
 */
public class ReferrerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.getSharedPreferences("GarnetixReferrer", Context.MODE_PRIVATE).edit()
				.putString("Referrer", intent.getStringExtra("referrer")).commit();
	}
}
