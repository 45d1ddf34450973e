/*
 * Shows the garnetix_splash_dialog layout in a full-screen theme without a title bar; each show
 * queues its own two-second dismiss.
 */
package com.garnetix.ui.origin;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.garnetix.R;

/**
 * The full-screen splash that start2 shows; it dismisses itself after two seconds.
 */
public class SplashDialog extends Dialog {
	public SplashDialog(Context context) {
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		setContentView(R.layout.garnetix_splash_dialog);
	}

	@Override
	public void show() {
		super.show();
		// new Handler() binds to the calling thread's looper, so show must run on a thread that
		// has one.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 2000);
	}
}
