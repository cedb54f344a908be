/*
 * Receives the results of a conversation sync and refreshes the feedback list when the sync
 * brought back at least one developer reply or sent at least one user reply; null or empty lists
 * leave the list as it is.
 */
package com.branevel.peiniang.feedback;

import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

class ConversationListener implements SyncListener {

    final FeedbackAdapter adapter;

    ConversationListener(FeedbackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onReceiveDevReply(final List<Reply> replies) {
        // Valid sync result.
        if (replies != null && replies.size() >= 1) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSendUserReply(final List<Reply> replies) {
        if (replies != null && replies.size() >= 1) {
            adapter.notifyDataSetChanged();
        }
    }

}
