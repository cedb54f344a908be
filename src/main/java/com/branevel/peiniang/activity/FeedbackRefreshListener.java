/*
 * Connects the swipe gesture on the feedback screen to the adapter's loadMore.
 */
package com.branevel.peiniang.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

/** 下拉刷新,并且会去请求回复消息 */
class FeedbackRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final UMengFeedbackActivity feedbackActivity;

	FeedbackRefreshListener(UMengFeedbackActivity feedbackActivity) {
		this.feedbackActivity = feedbackActivity;
	}
	@Override
	public void onRefresh() {
		feedbackActivity.feedbackAdapter.loadMore();
		// TRANSCRIPT_MODE_NORMAL scrolls to the bottom on new data only when the last item is
		// already visible, so someone reading older messages stays where they are.
		feedbackActivity.conversationList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
	}
}
