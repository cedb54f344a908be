/*
 * Reads and writes simple values in one private preferences file shared by every caller; each call
 * looks the file up again through the Context.
 */
package com.branevel.peiniang.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

	private static final String NAME = "peiniang";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		// If a key was stored as another type, the getter throws ClassCastException rather than
		// returning defValue.
		return prefs(context).getString(key, defValue);
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes synchronously and its success flag is ignored; the same holds for every
		// put below.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
