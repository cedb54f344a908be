/*
 * Redraws the feedback list whenever the conversation reports a change, by telling the bound
 * adapter its data changed.
 */
package com.branevel.peiniang.feedback;

class AdapterRefreshListener implements  com.umeng.fb.model.Conversation.OnChangeListener {

	final FeedbackAdapter adapter;

    AdapterRefreshListener(FeedbackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChange() {
        adapter.notifyDataSetChanged();
    }

}
