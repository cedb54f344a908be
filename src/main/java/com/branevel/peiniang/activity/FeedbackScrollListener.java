/*
 * Watches scrolling of the feedback conversation list and hides the soft keyboard as soon as the
 * user starts dragging the list with a finger.
 */
package com.branevel.peiniang.activity;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.lantador.lib.util.ActivityTool;

class FeedbackScrollListener implements OnScrollListener {
    final UMengFeedbackActivity feedbackActivity;

    FeedbackScrollListener(UMengFeedbackActivity feedbackActivity) {
        this.feedbackActivity = feedbackActivity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // The context is cast to Activity for ActivityTool.from, and this cast throws
                // ClassCastException if the context is any other kind.
                ActivityTool.from((Activity) feedbackActivity.context).hideSoftInput();
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                break;
            case OnScrollListener.SCROLL_STATE_IDLE:
                // At idle the list is at its end when the last visible index equals count - 1. For
                // example, with 10 rows the last visible index must be 9.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    // 定位到了最后
                } else {
                    if (view.getFirstVisiblePosition() == 0) {
                        // 定位到了最前面
                    }
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
