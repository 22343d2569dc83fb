/*
 * Writes info-level logcat messages, either under a given tag or under the fixed tag.
 */
package com.calmevia.client.util;

import android.util.Log;

public final class LogUtil {

	private static final String TAG = "lmgc";

	public static void log(String tag, String message) {
		Log.i(tag, message);
	}

	public static void print(String message) {
		Log.i(TAG, message);
	}
}
