/*
 * Closes the sort guide and records that it has been seen, so CarBrandFragment.showGuideIfFirst
 * skips it on later loads.
 */
package com.branevel.peiniang.fragment;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.branevel.peiniang.util.PrefsUtils;

class GuideDismissListener implements OnClickListener {
	final CarBrandFragment fragment;
	private final Dialog dialog;
	
	GuideDismissListener(CarBrandFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		PrefsUtils.putBoolean(fragment.context, "isFirstCome", false);
		dialog.dismiss();
	}
}
