/*
 * Codes to compare with Util.getLoginType: an unset preferredAccount gives ERROR, "fb" FACEBOOK,
 * "twitter" TWITTER.
 */
package com.apps.foundry.tempo.component;

/**
 * App-wide constants: the login types that Util.getLoginType gives.
 */
public class Global {
	public static final int LOGIN_TYPE_ERROR = 0;
	public static final int LOGIN_TYPE_FACEBOOK = 1;
	public static final int LOGIN_TYPE_TWITTER = 2;
}
