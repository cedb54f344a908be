/*
 * Keeps the big-image counter text in step with the dialog pager by turning a 0-based page
 * position into "n/total", so position 2 of 5 images shows "3/5". Scroll callbacks are ignored.
 */
package com.branevel.peiniang.imageviewer;

import android.widget.TextView;

import com.branevel.peiniang.view.viewpager.LazyViewPager;

class PageChangeListener implements LazyViewPager.OnPageChangeListener {
	
	final ImagePagerAdapter owner;
	private final TextView counterView;
	
	PageChangeListener(ImagePagerAdapter owner, TextView counterView) {
		this.owner = owner;
		this.counterView = counterView;
	}

	@Override
	public void onPageSelected(int position) {
		counterView.setText((position + 1) + "/" + owner.images.size());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
