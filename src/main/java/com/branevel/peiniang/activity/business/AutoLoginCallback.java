/*
 * Handles the automatic login reply for BusinessInfoActivity. On success it stores the user id on
 * both the activity and the application, puts the token in AppGlobals and marks the session as not
 * password-based. It then posts MSG_LOGGED_IN to the activity's handler; any failure posts
 * MSG_NOT_LOGGED_IN instead, and BusinessInfoHandler turns each message into a refresh or a
 * redirect.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.PeiNiangApplication;
import com.branevel.peiniang.base.CallbackTask.ResultCallback;
import com.branevel.peiniang.bean.BusinessLogin;

class AutoLoginCallback implements ResultCallback {

    final BusinessInfoActivity activity;

    AutoLoginCallback(BusinessInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        BusinessLogin login = (BusinessLogin) data;
        // A reply missing data or user throws while the chain is read, and the catch turns that
        // into the not-logged-in path instead of a crash.
        try {
            activity.userId = login.data.user.id;
            ((PeiNiangApplication) activity.getApplication()).userId = activity.userId;
            AppGlobals.userToken = login.data.accessToken;
            AppGlobals.signedInWithPassword = false;
            activity.handler.sendEmptyMessage(BusinessInfoActivity.MSG_LOGGED_IN);
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(BusinessInfoActivity.MSG_NOT_LOGGED_IN);
        }
    }

    @Override
    public void onError(String error) {
        activity.handler.sendEmptyMessage(BusinessInfoActivity.MSG_NOT_LOGGED_IN);
    }
}
