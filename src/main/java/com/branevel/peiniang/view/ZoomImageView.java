/*
 * Pinch zoom for an ImageView. Touches go to a ScaleGestureDetector, and its scale callbacks
 * change a matrix that is kept across gestures and applied as the image matrix.
 */
package com.branevel.peiniang.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的ImageView
 */
public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
	private ScaleGestureDetector scaleDetector;
	private Matrix matrix = new Matrix();

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With two or more fingers, the parent (such as a pager) is told not to take the touch, so
		// the pinch is not read as a swipe.
		if (event.getPointerCount() > 1) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return scaleDetector.onTouchEvent(event);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// On the first pinch the current image matrix is copied before switching to MATRIX, so the
		// image does not jump from its fitted position.
		if (getScaleType() != ScaleType.MATRIX) {
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		// Each event multiplies the scale about the fingers' midpoint, so factors of 1.1 then 1.1
		// give 1.21.
		matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
				detector.getFocusX(), detector.getFocusY());
		setImageMatrix(matrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Returning true is needed for the detector to send onScale events.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
