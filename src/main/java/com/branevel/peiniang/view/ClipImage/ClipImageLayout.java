package com.branevel.peiniang.view.ClipImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows an image under a square frame in its middle and cuts out the framed part. The image is
 * scaled to cover the frame and centred on it; what lies outside the frame is dimmed.
 */
public class ClipImageLayout extends View {

	/**
	 * Space between the frame and the nearer edges of the view, in dp.
	 */
	private static final int FRAME_PADDING = 20;

	private Bitmap bitmap;
	private Paint paint = new Paint();

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		float padding = FRAME_PADDING * getResources().getDisplayMetrics().density;
		float side = Math.min(getWidth(), getHeight()) - 2 * padding;
		RectF frame = new RectF((getWidth() - side) / 2, (getHeight() - side) / 2,
				(getWidth() + side) / 2, (getHeight() + side) / 2);
		float scale = side / Math.min(bitmap.getWidth(), bitmap.getHeight());
		float imageWidth = bitmap.getWidth() * scale;
		float imageHeight = bitmap.getHeight() * scale;
		canvas.drawBitmap(bitmap, null, new RectF(frame.centerX() - imageWidth / 2, frame.centerY() - imageHeight / 2,
				frame.centerX() + imageWidth / 2, frame.centerY() + imageHeight / 2), null);
		// Dim above, below, left and right of the frame, then draw its border.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xAA000000);
		canvas.drawRect(0, 0, getWidth(), frame.top, paint);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		canvas.drawRect(frame, paint);
	}

	/**
	 * The image covers the frame and is centred on it, so the frame holds the centred square whose
	 * side is the image's shorter side. Returns that square at the image's own size.
	 */
	public Bitmap clip() {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
	}
}
