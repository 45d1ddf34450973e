/*
 * Keeps the session in memory fields, and keeps saved accounts and two preferences on disk. init
 * must run first, because the preference methods use the SharedPreferences it opens. saveAccount
 * records the username it wrote last, and setLoginType stamps its usertype on that row. logout
 * clears the in-memory session and unsaves every row with one usertype.
 */
package com.garnetix.engine.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.garnetix.engine.GarnetixRunConfig;
import com.garnetix.engine.controller.GarnetixController;

/**
 * The session of the logged-in user. Saved accounts are rows of garnetix_user_table_100, one per
 * username; guest credentials and the tracking choice are kept in the preferences garnetix_user.
 */
public class UserManager extends BaseManager {
	private static final String TABLE = "garnetix_user_table_100";
	private SharedPreferences preferences;
	private String userId;
	private String userName;
	private String displayName;
	private String loginToken;
	private String loginType;
	private String savedUserName;

	@Override
	public void init(GarnetixRunConfig config) {
		preferences = config.getContext().getSharedPreferences("garnetix_user", Context.MODE_PRIVATE);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}

	/**
	 * The login type is also stored as the usertype of the account saved last.
	 */
	public void setLoginType(String loginType) {
		this.loginType = loginType;
		ContentValues values = new ContentValues();
		values.put("usertype", loginType);
		GarnetixController.getController().getDatabase().update(TABLE, values, "username = ?", new String[] { savedUserName });
	}

	public void saveAccount(String userName, String userId, String password) {
		ContentValues values = new ContentValues();
		values.put("username", userName);
		values.put("userid", userId);
		values.put("password", password);
		// displayName and loginToken come from the session fields, so set them before saving; a
		// field that is still null is written as null.
		values.put("displayname", displayName);
		values.put("logintoken", loginToken);
		// Stored as text: the epoch milliseconds as a decimal string.
		values.put("login_time", String.valueOf(System.currentTimeMillis()));
		values.put("issaved", 1);
		SQLiteDatabase database = GarnetixController.getController().getDatabase();
		// Updates first and inserts only when no row matched, which keeps one row per username.
		// Saving "google" twice rewrites the same row.
		if (database.update(TABLE, values, "username = ?", new String[] { userName }) == 0) {
			database.insert(TABLE, null, values);
		}
		savedUserName = userName;
	}

	public void saveGuestCredentials(String userId, String token) {
		preferences.edit().putString("guest_user_id", userId).putString("guest_token", token).commit();
	}

	public boolean isTrackingEnabled() {
		// Defaults to true when the key has never been written.
		return preferences.getBoolean("tracking_enabled", true);
	}

	public void setTrackingEnabled(Boolean enabled) {
		// commit writes before returning, so a UserManager made later on the same context reads
		// the new value.
		preferences.edit().putBoolean("tracking_enabled", enabled).commit();
	}

	public void logout(String channelName) {
		userId = null;
		userName = null;
		displayName = null;
		loginToken = null;
		loginType = null;
		ContentValues values = new ContentValues();
		values.put("issaved", 0);
		// Rows stay in the table. Only issaved drops to 0, for every row whose usertype equals
		// channelName, for example all "garnetix_google" accounts.
		GarnetixController.getController().getDatabase().update(TABLE, values, "usertype = ?", new String[] { channelName });
	}
}
