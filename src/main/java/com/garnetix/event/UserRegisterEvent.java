/*
 * Carries one RegisterInfo over the EventBus; EventRegistrar hands it to AccountApi.register,
 * which queues the request.
 */
package com.garnetix.event;

import com.garnetix.engine.controller.AccountApi.RegisterInfo;

public class UserRegisterEvent {
	private final RegisterInfo registerInfo;

	public UserRegisterEvent(RegisterInfo registerInfo) {
		this.registerInfo = registerInfo;
	}

	public RegisterInfo getRegisterInfo() {
		return registerInfo;
	}
}
