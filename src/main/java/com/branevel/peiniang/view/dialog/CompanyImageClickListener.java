/*
 * Dismisses the owning CompanyImageDialog when a pager image is tapped, reaching the dialog
 * through the pager adapter.
 */
package com.branevel.peiniang.view.dialog;

import android.view.View;

class CompanyImageClickListener implements View.OnClickListener {
	final CompanyImageDialog.CompanyImagePagerAdapter adapter;

	CompanyImageClickListener(CompanyImageDialog.CompanyImagePagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View arg0) {
		adapter.getDialog().dismiss();
	}
}
