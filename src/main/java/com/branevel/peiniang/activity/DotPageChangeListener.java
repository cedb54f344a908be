/*
 * Keeps DetailActivity's page-indicator dots in step with its ViewPager. On each page selection,
 * the dot at the selected index gets the focus drawable and every other dot gets the normal one.
 * The scroll callbacks do nothing.
 */
package com.branevel.peiniang.activity;

import android.support.v4.view.ViewPager;

import com.branevel.peiniang.R;

class DotPageChangeListener implements ViewPager.OnPageChangeListener {

    final DetailActivity activity;

    DotPageChangeListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // 改变页面改变时点的状态
        if (activity.dotViews != null && activity.dotViews.size() > 0) {
            for (int i = 0; i < activity.dotViews.size(); i++) {
                if (i == position) {
                    activity.dotViews.get(i).setBackgroundResource(R.drawable.dot_focus);
                } else {
                    activity.dotViews.get(i).setBackgroundResource(R.drawable.dot_normal);
                }
            }
        }
    }
}
