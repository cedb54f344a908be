/*
 * Lets the refresh layout claim only mostly vertical drags. It records x at touch-down, and on
 * each move it stops intercepting once the horizontal distance passes the threshold, so child
 * views keep horizontal swipes.
 */
package com.lantador.lib.views.swiprefreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 主要是为了解决下拉刷新Layout和水平滑动手势冲突问题的.
 * 
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

	private int mTouchSlop;
	private float mPrevX;

	public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPrevX = event.getX();
			break;

		case MotionEvent.ACTION_MOVE:
			final float eventX = event.getX();
			float xDiff = Math.abs(eventX - mPrevX);

			// With a scaled slop of 16, the threshold is 16 plus 60 raw pixels, so a drift of more
			// than 76 pixels from touch-down returns false.
			if (xDiff > mTouchSlop + 60) {
				return false;
			}
		}

		return super.onInterceptTouchEvent(event);
	}
}
