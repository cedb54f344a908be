/*
 * Sends a click-count increase for the given brand from a background thread, so the request stays
 * off the thread that starts it.
 */
package com.branevel.peiniang.activity;

import com.branevel.peiniang.logic.MessageRequest;

class BusinessSearchThread extends Thread {

    final BusinessListActivity activity;
    private final String brandId;

    BusinessSearchThread(BusinessListActivity activity, String brandId) {
        super();
        this.activity = activity;
        this.brandId = brandId;
    }

    @Override
    public void run() {
        new MessageRequest().increaseClickCount(activity, brandId);
    }
}
