/*
 * Receives the saved image's file name on the handler's thread and passes it to the adapter as an
 * image reply.
 */
package com.branevel.peiniang.feedback;

import android.os.Handler;
import android.os.Message;

class ImageReplyHandler extends Handler {

    final FeedbackAdapter adapter;

    ImageReplyHandler(FeedbackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);

        adapter.sendReply((String) msg.obj, "image_reply");
    }
}
