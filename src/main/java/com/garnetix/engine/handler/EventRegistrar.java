/*
 * Registers itself on the given bus when built. Guava then routes each posted UserRegisterEvent to
 * a queued register request and each PlatformReleaseEvent to hiding the progress dialog.
 */
package com.garnetix.engine.handler;

import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.manager.EventBus;
import com.garnetix.event.PlatformReleaseEvent;
import com.garnetix.event.UserRegisterEvent;
import com.google.common.eventbus.Subscribe;

public class EventRegistrar {
	public EventRegistrar(EventBus eventBus) {
		eventBus.register(this);
	}

	@Subscribe
	public void onUserRegister(UserRegisterEvent event) {
		GarnetixController.getController().getAccountApi().register(event.getRegisterInfo());
	}

	@Subscribe
	public void onPlatformRelease(PlatformReleaseEvent event) {
		GarnetixController.getController().hideProgress();
	}
}
