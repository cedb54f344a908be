package com.branevel.peiniang.feedback;

import com.umeng.fb.d_2;
import com.umeng.fb.f.k;

import java.util.List;

class ConversationListener implements d_2 {

    final FeedbackAdapter adapter;

    ConversationListener(FeedbackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void a(final List<k> replies) {
        // Valid sync result.
        if (replies != null && replies.size() >= 1) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void b(final List<k> replies) {
        if (replies != null && replies.size() >= 1) {
            adapter.notifyDataSetChanged();
        }
    }

}
