/*
 * Keeps the tab strip of SpecialServiceFragment in step with its pager. While a swipe is in
 * progress it slides the indicator line; when a page settles it recolours the tabs and records
 * that page as current. It reads and writes the fragment's package-private fields directly.
 */
package com.branevel.peiniang.fragment;

import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

import com.branevel.peiniang.R;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final SpecialServiceFragment fragment;

    PageChangeListener(SpecialServiceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)fragment.indicatorLine.getLayoutParams();
        // The currentPage terms cancel, so the margin is (position + offset) * width. With width
        // 270, position 1 and offset 0.5, the line sits at 405 pixels, halfway between tabs 1 and
        // 2.
        params.leftMargin = (int)(fragment.currentPage * fragment.indicatorWidth + (positionOffset + position - fragment.currentPage) * fragment.indicatorWidth);
        fragment.indicatorLine.setLayoutParams(params);
    }

    @Override
    public void onPageSelected(int position)
    {
        // Clearing every tab first leaves only the selected one highlighted. currentPage is stored
        // last, and bindServices reuses it after a reload.
        fragment.resetTabColors();
        fragment.tabViews.get(position).setTextColor(fragment.context.getResources().getColor(R.color.bottom_text_selected_color));
        fragment.currentPage = position;
    }
}
