/*
 * Handles the reply to binding a third-party openid. On success it saves the openid to
 * preferences, marks the session as not password-based and refreshes BusinessInfoActivity; on
 * failure it dismisses the loading dialog and shows the error.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.base.CallbackTask.ResultCallback;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.PrefsUtils;
import com.branevel.peiniang.util.ToastUtils;

class OpenIdBindCallback implements ResultCallback {

    final BusinessInfoActivity activity;
    private final String openId;

    OpenIdBindCallback(BusinessInfoActivity activity, String openId) {
        this.activity = activity;
        this.openId = openId;
    }

    @Override
    public void onSuccess(Object data) {
        DialogUtils.dismissLoading();
        PrefsUtils.putString(activity.getApplicationContext(), "openid", openId);
        AppGlobals.signedInWithPassword = false;
        activity.refresh();
    }

    @Override
    public void onError(String error) {
        DialogUtils.dismissLoading();
        ToastUtils.showToast(activity.getApplicationContext(), error);
    }
}
