/*
 * Stand-in for the UMeng analytics SDK (com.umeng.analytics.MobclickAgent): the service can't be
 * had here (the served SDK's classes fail the JVM's bytecode verification in this host), so page
 * and event calls are only recorded in the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "UMengAnalytics";

	/** A page is shown. */
	public static void onResume(Context context) {
		Log.i(TAG, "resume " + context.getClass().getSimpleName());
	}

	/** A page is left. */
	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context.getClass().getSimpleName());
	}

	/** Update check of the SDK's own settings, at start. */
	public static void updateOnlineConfig(Context context) {
		Log.i(TAG, "start " + context.getClass().getSimpleName());
	}

	/** An event. */
	public static void onEvent(Context context, String event) {
		Log.i(TAG, "event " + event);
	}

	/** An event with attributes. */
	public static void onEvent(Context context, String event, Map<String, String> attributes) {
		Log.i(TAG, "event " + event + " " + attributes);
	}
}
