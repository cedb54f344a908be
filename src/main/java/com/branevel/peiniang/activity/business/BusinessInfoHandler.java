/*
 * Turns the login outcome messages posted by the login callbacks into screen actions.
 * MSG_LOGGED_IN refreshes the activity; MSG_NOT_LOGGED_IN dismisses the loading dialog, opens
 * BusinessThirdLogin and closes this activity.
 */
package com.branevel.peiniang.activity.business;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.branevel.peiniang.util.DialogUtils;

class BusinessInfoHandler extends Handler {

    final BusinessInfoActivity activity;

    BusinessInfoHandler(BusinessInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message codes other than the two login outcomes are ignored.
        switch (msg.what) {
            case BusinessInfoActivity.MSG_LOGGED_IN:
                activity.refresh();
                break;
            case BusinessInfoActivity.MSG_NOT_LOGGED_IN:
                DialogUtils.dismissLoading();
                // The login screen is started before finish, so it takes the place of this
                // activity.
                activity.startActivity(new Intent(activity.getApplicationContext(), BusinessThirdLogin.class));
                activity.finish();
                break;
        }
    }
}
