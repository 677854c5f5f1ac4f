package com.adeptmobile.widgets;

import android.util.Log;

/**
 * Log calls of the app, handed on to android.util.Log.
 */
public class SmartLog {

	/**
	 * Each method passes tag and message unchanged to the Log level of the same name.
	 */
	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}
}
