/*
 * send is the one path for every request: it gathers appId and the caller's pairs on the calling
 * thread, then queues the post and returns. The reply's userId and token are written into the
 * controller's UserManager later, on the worker thread, so the session is not yet set when login,
 * bind or register returns.
 */
package com.garnetix.engine.controller;

import com.garnetix.network.NetworkClient;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The account requests to the backend. They all go out on one background thread, in the order they
 * were made. A reply with code 0 starts the session with its userId and token; any other reply, or
 * a failure, is shown to the user.
 */
public final class AccountApi {
	private static final NetworkClient networkClient = new NetworkClient();
	private static final ExecutorService requests = Executors.newSingleThreadExecutor();

	/**
	 * False for null, empty and whitespace-only text: "  " gives false and " a " gives true, since
	 * only the trimmed length counts.
	 */
	public static boolean hasText(String s) {
		return s != null && s.trim().length() > 0;
	}

	public static NetworkClient getNetworkClient() {
		return networkClient;
	}

	/**
	 * An inner (non-static) class, so each instance is created through an AccountApi instance; its
	 * fields are package-private.
	 */
	public final class RegisterInfo {
		final String uid;
		final String token;
		final String loginToken;
		final String channel;
		final String userName;
		final String extras;
		final String verifyCode;

		public RegisterInfo(String uid, String token, String loginToken, String channel, String userName, String extras, String verifyCode) {
			this.uid = uid;
			this.token = token;
			this.loginToken = loginToken;
			this.channel = channel;
			this.userName = userName;
			this.extras = extras;
			this.verifyCode = verifyCode;
		}
	}

	public final void login(String platform, String platformUserId, String accessToken, String channel, String userName, String extras,
			String verifyCode) {
		send("login", "platform", platform, "platformUserId", platformUserId, "accessToken", accessToken, "channel", channel, "userName",
				userName, "extras", extras, "verifyCode", verifyCode);
	}

	public final void bind(String platform, String platformUserId, String accessToken, String channel, String userName, String extras,
			String verifyCode) {
		send("bind", "platform", platform, "platformUserId", platformUserId, "accessToken", accessToken, "channel", channel, "userName",
				userName, "extras", extras, "verifyCode", verifyCode);
	}

	public final void register(RegisterInfo info) {
		send("register", "uid", info.uid, "token", info.token, "loginToken", info.loginToken, "channel", info.channel, "userName",
				info.userName, "extras", info.extras, "verifyCode", info.verifyCode);
	}

	/**
	 * keysAndValues holds each param's name, then its value.
	 */
	private void send(final String action, String... keysAndValues) {
		final GarnetixController controller = GarnetixController.getController();
		// LinkedHashMap keeps appId first and the pairs in call order, and that becomes the order
		// of the fields in the form.
		final Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("appId", controller.getAppId());
		// Pairs are read two at a time, so ("a","1","b","2") gives a=1 and b=2. An odd count
		// throws ArrayIndexOutOfBoundsException here, on the caller's thread, before anything is
		// queued.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		requests.execute(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject reply = networkClient.post(action, params);
					// A missing code counts as -1, so a reply without one is a failure, shown with
					// its msg or with "<action> failed".
					if (reply.optInt("code", -1) != 0) {
						controller.showMessage(reply.optString("msg", action + " failed"));
						return;
					}
					// getString throws if userId or token is absent. The catch below then shows
					// "<action> failed: " plus the JSON error, and a userId that was already set
					// stays set.
					controller.getUserManager().setUserId(reply.getString("userId"));
					controller.getUserManager().setLoginToken(reply.getString("token"));
				} catch (Exception e) {
					controller.showMessage(action + " failed: " + e.getMessage());
				}
			}
		});
	}
}
