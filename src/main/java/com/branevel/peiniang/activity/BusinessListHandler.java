/*
 * For message code 1, reloads the activity's data unless the activity is already destroyed. The
 * no-argument Handler constructor binds it to the looper of the thread that creates it, so
 * messages are handled on that thread.
 */
package com.branevel.peiniang.activity;

import android.os.Handler;
import android.os.Message;

class BusinessListHandler extends Handler {

    final BusinessListActivity activity;

    BusinessListHandler(BusinessListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            if (!activity.isDestroyed()) {
                activity.reloadData();
            }
            break;
        default:
            break;
        }
    }
}
