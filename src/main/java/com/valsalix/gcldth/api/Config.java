/*
 * Compile-time constants: four booleans that switch SDK features on, and the string keys and ids
 * that those SDKs are given.
 */
package com.valsalix.gcldth.api;

/**
 * SDK switches and third-party keys (placeholders until the real keys are filled in).
 */
public class Config {
	public static final boolean OPEN_APPSFLYER = true;
	public static final boolean OPEN_FACEBOOK = true;
	public static final boolean OPEN_CHARTBOOST = true;
	public static final boolean OPEN_PAY_GOOGLEPLAY = true;

	public static final String PRA_APPSFLYER = "YOUR_APPSFLYER_DEV_KEY";
	public static final String PRA_FACEBOOK = "YOUR_FACEBOOK_APP_ID";
	public static final String PRA_CHARTBOOST_APPID = "YOUR_CHARTBOOST_APP_ID";
	public static final String PRA_CHARTBOOST_SIGIN = "YOUR_CHARTBOOST_APP_SIGNATURE";
	/**
	 * ValsalixIAPHelper passes this key to IabHelper when it creates the billing helper.
	 */
	public static final String PRA_GOOGLE_PLAY_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
}
