/*
 * Passes fetched authentication images to the activity for display, and routes a reply without
 * data to onError.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.base.CallbackTask.ResultCallback;
import com.branevel.peiniang.bean.AuthenticationImage;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.ToastUtils;

class AttestationImageLoadCallback implements ResultCallback {

    final BusinessAttestationDataActivity activity;

    AttestationImageLoadCallback(BusinessAttestationDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        AuthenticationImage temp = (AuthenticationImage) data;
        if (temp.data != null) {
            DialogUtils.dismissLoading();
            activity.showAuthenticationImages(temp.data);
        } else {
            // A reply whose data is null counts as a failure even though the request itself
            // completed.
            onError(temp.errorMsg);
        }
    }

    @Override
    public void onError(String error) {
        DialogUtils.dismissLoading();
        // The error text is ignored, so transport failures and data-less replies both show the
        // same fixed connection-failure toast.
        ToastUtils.showToast(activity.getApplicationContext(), "无法连接服务器");
    }
}
