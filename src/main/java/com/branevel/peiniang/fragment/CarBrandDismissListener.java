/*
 * Closes the sort pop-up once the sort choice changes and reloads the brand list, which
 * showServicers lays out according to the static sortMode.
 */
package com.branevel.peiniang.fragment;

import android.view.View;

import com.branevel.peiniang.view.dialog.SortDialog.OnSortChangedListener;

class CarBrandDismissListener implements OnSortChangedListener {
	final CarBrandFragment fragment;

	CarBrandDismissListener(CarBrandFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSortChanged(View view) {
		fragment.popupDailog.dismiss();
		fragment.checkNetworkAndLoad();
	}
}
