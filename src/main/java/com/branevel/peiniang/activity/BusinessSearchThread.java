package com.branevel.peiniang.activity;

import com.branevel.peiniang.logic.MessageRequest;

class BusinessSearchThread extends Thread {

    final BusinessListActivity activity;
    private final String query;

    BusinessSearchThread(BusinessListActivity activity, String query) {
        super();
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void run() {
        new MessageRequest().showMessage(activity, query);
    }
}
