/*
 * Stand-in for the Baidu map SDK (SDKInitializer): the map service can't be had here, so
 * initialising does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
