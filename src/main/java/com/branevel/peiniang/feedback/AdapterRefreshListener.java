package com.branevel.peiniang.feedback;

class AdapterRefreshListener implements  com.umeng.fb.f.a_2.b_2 {

	final FeedbackAdapter adapter;

    AdapterRefreshListener(FeedbackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void a() {
        adapter.notifyDataSetChanged();
    }

}
