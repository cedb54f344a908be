/*
 * Dialog with two text choices for the car brand sort mode. onCreate colors the current choice
 * from CarBrandFragment.sortMode, a static field. A tap on the other choice writes the new mode
 * into that field, saves it with PrefsUtils under SORT_MODE_KEY and calls OnSortChangedListener
 * with the tapped view. The dialog does not dismiss itself.
 */
package com.branevel.peiniang.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branevel.peiniang.fragment.CarBrandFragment;
import com.branevel.peiniang.util.PrefsUtils;

/**
 * Lets the user choose between letter sort (SORT_MODE_LETTER) and click sort (SORT_MODE_CLICK);
 * the mode lives in CarBrandFragment.sortMode.
 */
public class SortDialog extends AlertDialog implements View.OnClickListener {
	/**
	 * Preference key under which the chosen mode is stored as an int.
	 */
	public static final String SORT_MODE_KEY = "SortMode";

	public SortDialog(Context context, int theme) {
		super(context, theme);
	}

	public SortDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public SortDialog(Context context) {
		super(context);
	}

	/**
	 * Must be set before either choice is tapped, because onClick calls it without a null check.
	 */
	private OnSortChangedListener listener;

	public void setOnSortChangedListener(OnSortChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.branevel.peiniang.R.layout.sort_pop);

		TextView sort_letter = (TextView) findViewById(com.branevel.peiniang.R.id.pop_sort_letter);
		TextView sort_click = (TextView) findViewById(com.branevel.peiniang.R.id.pop_sort_click);
		// Highlights the current mode; any other value leaves both texts in their layout color.
		if (CarBrandFragment.sortMode == CarBrandFragment.SORT_MODE_LETTER) {
			sort_letter.setTextColor(getContext().getResources().getColor(
					com.branevel.peiniang.R.color.pop_sort_text_color_selectd));
			sort_click.setTextColor(getContext().getResources().getColor(
					com.branevel.peiniang.R.color.pop_sort_text_color_normal));
		} else if (CarBrandFragment.sortMode == CarBrandFragment.SORT_MODE_CLICK) {
			sort_letter.setTextColor(getContext().getResources().getColor(
					com.branevel.peiniang.R.color.pop_sort_text_color_normal));
			sort_click.setTextColor(getContext().getResources().getColor(
					com.branevel.peiniang.R.color.pop_sort_text_color_selectd));
		}

		sort_letter.setOnClickListener(this);
		sort_click.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.branevel.peiniang.R.id.pop_sort_letter:
			// Tapping the mode already in effect does nothing: no save and no callback.
			if (CarBrandFragment.sortMode != CarBrandFragment.SORT_MODE_LETTER) {
				CarBrandFragment.sortMode = CarBrandFragment.SORT_MODE_LETTER;
				PrefsUtils.putInt(getContext(), SORT_MODE_KEY,
						CarBrandFragment.sortMode);
				// The listener receives the tapped view, so it can tell the two choices apart by
				// id.
				listener.onSortChanged(v);
			}
			break;
		case com.branevel.peiniang.R.id.pop_sort_click:
			if (CarBrandFragment.sortMode != CarBrandFragment.SORT_MODE_CLICK) {
				CarBrandFragment.sortMode = CarBrandFragment.SORT_MODE_CLICK;
				PrefsUtils.putInt(getContext(), SORT_MODE_KEY,
						CarBrandFragment.sortMode);
				listener.onSortChanged(v);
			}
			break;
		}
	}

	public interface OnSortChangedListener {
		public void onSortChanged(View v);
	}
}
