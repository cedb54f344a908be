/*
 * After the refresh request succeeds, chains straight to loadBaseInfo and ignores the reply data.
 * On failure it dismisses the loading dialog and shows the error.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.base.CallbackTask.ResultCallback;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.ToastUtils;

class RefreshCallback implements ResultCallback {

    final BusinessInfoActivity activity;

    RefreshCallback(BusinessInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        // The loading dialog is not dismissed here, so it stays up while loadBaseInfo runs.
        activity.loadBaseInfo();
    }

    @Override
    public void onError(String error) {
        DialogUtils.dismissLoading();
        ToastUtils.showToast(activity.getApplicationContext(), error);
    }
}
