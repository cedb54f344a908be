/*
 * Handles a password login for BusinessInfoActivity. On a true result it stores the user id on the
 * activity and the application, puts the token in AppGlobals, marks a password session and posts
 * MSG_LOGGED_IN. A false result or an error posts MSG_NOT_LOGGED_IN.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.PeiNiangApplication;
import com.branevel.peiniang.base.CallbackTask.ResultCallback;
import com.branevel.peiniang.bean.BusinessLogin;

class PasswordLoginCallback implements ResultCallback {

    final BusinessInfoActivity activity;

    PasswordLoginCallback(BusinessInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        BusinessLogin login = (BusinessLogin) data;
        // Unlike AutoLoginCallback, this checks the result flag instead of catching exceptions.
        if (login.result) {
            activity.userId = login.data.user.id;
            ((PeiNiangApplication) activity.getApplication()).userId = activity.userId;
            AppGlobals.userToken = login.data.accessToken;
            AppGlobals.signedInWithPassword = true;
            activity.handler.sendEmptyMessage(BusinessInfoActivity.MSG_LOGGED_IN);
        } else {
            // The empty text does not matter, because onError ignores its argument.
            onError("");
        }
    }

    @Override
    public void onError(String error) {
        activity.handler.sendEmptyMessage(BusinessInfoActivity.MSG_NOT_LOGGED_IN);
    }
}
