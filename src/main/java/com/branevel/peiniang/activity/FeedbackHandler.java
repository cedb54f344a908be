/*
 * Runs on the looper of the thread that creates it. On MSG_REFRESH_CONVERSATION it asks the
 * feedback activity's adapter to refresh the conversation, and it ignores any other message code.
 */
package com.branevel.peiniang.activity;

import android.os.Handler;
import android.os.Message;

class FeedbackHandler extends Handler {
    final UMengFeedbackActivity feedbackActivity;

    FeedbackHandler(UMengFeedbackActivity feedbackActivity) {
        super();
        this.feedbackActivity = feedbackActivity;
    }

    public void handleMessage(Message msg) {

        switch (msg.what) {
            case UMengFeedbackActivity.MSG_REFRESH_CONVERSATION:// 更新列表
                feedbackActivity.feedbackAdapter.refreshConversation();
                break;
        }
    };
}
