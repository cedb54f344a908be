package com.branevel.peiniang.feedback;

import android.view.View;

import com.umeng.fb.f.k;

public interface FeedbackViewBinder {
    public void bindItem(final View root, final k item, k nextItem);
    public void bindDevReply(View root, k item);
    public void bindUserReply(View root, k item);

    public int getDevLayoutId();
    public int getUserLayoutId();

    public void onItemsLoaded(int successValue);
}
