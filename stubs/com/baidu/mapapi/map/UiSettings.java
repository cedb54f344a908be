/*
 * Stand-in for the Baidu map SDK (UiSettings): the gesture switches, kept without effect.
 */
package com.baidu.mapapi.map;

public class UiSettings {

	boolean rotateGesturesEnabled = true;
	boolean overlookingGesturesEnabled = true;

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		overlookingGesturesEnabled = enabled;
	}
}
