package com.branevel.peiniang.view.LeafLoadingView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Download progress of the update: a plain horizontal progress bar from 0 to 100. setProgress may
 * be called from the download thread.
 */
public class LeafLoadingView extends ProgressBar {

	public LeafLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
