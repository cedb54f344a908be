/*
 * Page change listener that CompanyImageDialog sets on its pager; it keeps a reference to the
 * dialog, but all three callbacks have empty bodies.
 */
package com.branevel.peiniang.view.dialog;

import android.support.v4.view.ViewPager;

class CompanyImagePageChangeListener implements ViewPager.OnPageChangeListener {
	final CompanyImageDialog dialog;

	CompanyImagePageChangeListener(CompanyImageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
   }

   @Override
   public void onPageScrollStateChanged(int arg0) {
   }
}
