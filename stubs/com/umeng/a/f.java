/*
 * Stand-in for the UMeng analytics SDK (com.umeng.a.f): the service can't be had here, so page and
 * event calls are only recorded in the log.
 */
package com.umeng.a;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class f {

	private static final String TAG = "UMengAnalytics";

	/** A page is shown (onResume). */
	public static void b(Context context) {
		Log.i(TAG, "resume " + context.getClass().getSimpleName());
	}

	/** A page is left (onPause). */
	public static void a(Context context) {
		Log.i(TAG, "pause " + context.getClass().getSimpleName());
	}

	/** Update check of the SDK's own settings, at start. */
	public static void d(Context context) {
		Log.i(TAG, "start " + context.getClass().getSimpleName());
	}

	/** An event. */
	public static void b(Context context, String event) {
		Log.i(TAG, "event " + event);
	}

	/** An event with attributes. */
	public static void a(Context context, String event, Map<String, String> attributes) {
		Log.i(TAG, "event " + event + " " + attributes);
	}
}
