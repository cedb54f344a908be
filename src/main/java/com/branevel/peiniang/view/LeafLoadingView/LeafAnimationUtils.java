/*
 * Builds the rotation animation used by the loading views.
 */
package com.branevel.peiniang.view.LeafLoadingView;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class LeafAnimationUtils {

	/**
	 * A turn about the view's centre at constant speed; repeatCount Animation.INFINITE turns for ever.
	 */
	public static RotateAnimation getRotateAnimation(boolean counterClockwise, long duration,
			boolean fillAfter, int repeatCount) {
		// The pivot is at half the view's width and height, that is its centre, and a negative end
		// angle turns counterclockwise.
		RotateAnimation animation = new RotateAnimation(0f, counterClockwise ? -360f : 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(duration);
		animation.setFillAfter(fillAfter);
		animation.setRepeatCount(repeatCount);
		// A linear interpolator keeps the speed even, so repeats join without slowing at each full
		// turn.
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}
}
