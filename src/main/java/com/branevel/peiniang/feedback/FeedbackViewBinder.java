/*
 * Rendering callbacks the feedback adapter calls: layouts for developer and user rows, binding
 * each reply with its successor, and notice of rows added by paging.
 */
package com.branevel.peiniang.feedback;

import android.view.View;

import com.umeng.fb.model.Reply;

public interface FeedbackViewBinder {
    public void bindItem(final View root, final Reply item, Reply nextItem);
    public void bindDevReply(View root, Reply item);
    public void bindUserReply(View root, Reply item);

    public int getDevLayoutId();
    public int getUserLayoutId();

    public void onItemsLoaded(int loadedCount);
}
