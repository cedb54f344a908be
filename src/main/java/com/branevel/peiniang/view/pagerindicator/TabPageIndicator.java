/*
 * Tab row for a ViewPager inside a horizontal scroller. setViewPager builds one tab per page title
 * and becomes the pager's page listener; a tab click sets the pager's page, and onPageSelected
 * then colours the tabs and scrolls to the chosen one. The pager must have its adapter before
 * setViewPager, and the tabs reflect the page count only as of that call.
 */
package com.branevel.peiniang.view.pagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签栏：ViewPager的每页一个标签，随ViewPager切换
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	/**标签的父布局*/
	private LinearLayout tabLayout;
	private ViewPager viewPager;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout);
	}

	/**按ViewPager的页标题生成标签*/
	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// This takes the pager's single page listener, replacing any set before.
		pager.setOnPageChangeListener(this);
		// Old tabs are removed, so a second call does not append a second set.
		tabLayout.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A final copy of i, so each click listener keeps its own page.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			// Padding is in pixels.
			tab.setPadding(30, 15, 30, 15);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			tabLayout.addView(tab);
		}
		// Highlights the pager's current page right away, since no page change event has come yet.
		onPageSelected(pager.getCurrentItem());
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			// The selected tab turns red and the others dark gray.
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? Color.RED : Color.DKGRAY);
		}
		// getChildAt gives null for a position without a tab, so no scroll happens then; otherwise
		// the selected tab's left edge is scrolled to the view's left, as far as the row allows.
		View selected = tabLayout.getChildAt(position);
		if (selected != null) {
			smoothScrollTo(selected.getLeft(), 0);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
