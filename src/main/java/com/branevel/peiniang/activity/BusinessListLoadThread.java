/*
 * Fetches the hot districts for the activity's brand off the calling thread and stores them in
 * commonDistricts. It then posts message code 1 so the activity's handler reloads the data.
 */
package com.branevel.peiniang.activity;

import android.os.Message;

class BusinessListLoadThread extends Thread {

    final BusinessListActivity activity;

    BusinessListLoadThread(BusinessListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.commonDistricts = activity.loader.queryHotDistricts(activity.brandId);
        Message message = Message.obtain();
        message.what = 1;
        activity.handler.sendMessage(message);
    }
}
