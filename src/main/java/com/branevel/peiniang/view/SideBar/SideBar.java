/*
 * Draws a vertical column of index labels and maps touches to the label under the finger.
 * setBarLetter replaces the label array and redraws. onDraw gives each label a fixed-height slot,
 * centers the column in the view and stores the column's total height in the height field.
 * dispatchTouchEvent reads that height to turn a y coordinate into an index, so it relies on
 * onDraw having run first. The chosen index is kept in choose, drawn highlighted, reported to the
 * listener and shown in the optional TextView; a release clears it.
 */
package com.branevel.peiniang.view.SideBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Vertical index bar that draws one label per entry of letters and reports which label the finger
 * is over.
 */
public class SideBar extends View {

	/**
	 * Static, so every SideBar instance reads the same array, and setBarLetter on any one of them
	 * replaces it for all.
	 */
	public static String letters[] = { "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	/**
	 * Index of the highlighted label; -1 means none, which is the value a release restores.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	private TextView mTextDialog;
	private int height;

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	/**
	 * The list's order becomes the top-to-bottom order of the labels.
	 */
	public void setBarLetter(List<String> list) {
		letters = new String[list.size()];
		letters = list.toArray(letters);
		invalidate();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		// Each label gets one px_40 slot, so the column is px_40 times the label count; for
		// example 26 labels at 40 px make 1040 px. With an empty array the integer division on the
		// next line throws ArithmeticException.
		height = (int) (getContext().getResources().getDimension(com.branevel.peiniang.R.dimen.px_40)) * letters.length;
		int singleHeight = height / letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.parseColor("#868686"));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(getContext().getResources().getDimension(
					com.branevel.peiniang.R.dimen.px_22));

			if (i == choose) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}
			// Centers the text horizontally; yPos is the text baseline at the middle of slot i,
			// offset so the whole column sits centered in the view's height, e.g. view 1200,
			// column 1040, slot 40, i = 2 gives 80 + 80 + 20 = 180.
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			float yPos = (getHeight() - height) / 2 + singleHeight * i
					+ singleHeight / 2;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// Reset drops the highlight color and fake bold, so the next label starts again from
			// the settings applied at the top of the loop.
			paint.reset();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// Removes the top offset of the centered column and scales by its height, e.g. view 1200,
		// column 1040 with 26 labels, y = 200 gives (200 - 80) / 1040 * 26 = 3. Indexes outside 0
		// to length - 1 are ignored below.
		final int index = (int) ((y - (getHeight() - height) / 2) / height * letters.length);

		switch (action) {
		case MotionEvent.ACTION_UP:
			setBackgroundResource(com.branevel.peiniang.R.drawable.sidebar_background_normal);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;

		default:
			// Every action except ACTION_UP, including down, move and cancel, shows the pressed
			// background. The listener fires only when the index changes and is in range, so
			// moving inside one label reports it once.
			setBackgroundResource(com.branevel.peiniang.R.drawable.sidebar_background_press);
			if (oldChoose != index) {
				if (index >= 0 && index < letters.length) {
					if (listener != null) {
						listener.onLetterChanged(letters[index]);
					}
					if (mTextDialog != null) {
						mTextDialog.setText(letters[index]);
						mTextDialog.setVisibility(View.VISIBLE);
					}

					choose = index;
					invalidate();
				}
			}

			break;
		}
		// Returning true consumes every event, so the bar keeps receiving the rest of the gesture.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onLetterChanged(String s);
	}

}
