/*
 * Thin wrappers over android.util.Log that write only when AppConfig.debug is true and otherwise
 * do nothing.
 */
package com.branevel.peiniang.util;

import android.util.Log;

import com.branevel.peiniang.AppConfig;

public class Logger {

	public static void logInfo(String tag, String msg) {
		if (AppConfig.debug) {
			Log.i(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (AppConfig.debug) {
			Log.d(tag, msg);
		}
	}

	public static void logError(String tag, String msg) {
		if (AppConfig.debug) {
			Log.e(tag, msg);
		}
	}
}
