/*
 * Both fields are null until filled; NetworkClient puts server_url in front of every action name.
 */
package com.garnetix.utils;

/**
 * Each field is filled by GarnetixController.initStrings from the string resource "garnetix_" + its name.
 */
public final class GarnetixString {
	public static String network_loading_loading;
	public static String server_url;
}
