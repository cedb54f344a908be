/*
 * Handles the result of uploading attestation images. On success it shows a toast and closes
 * BusinessAttestationDataActivity; on failure it shows the error and re-enables the save button. A
 * reply without data counts as a failure.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.base.CallbackTask.ResultCallback;
import com.branevel.peiniang.bean.MessageInfo;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.ToastUtils;

class ImageUploadCallback implements ResultCallback {

    final BusinessAttestationDataActivity activity;

    ImageUploadCallback(BusinessAttestationDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        MessageInfo temp = (MessageInfo) data;
        if (temp.data != null) {
            DialogUtils.dismissLoading();
            ToastUtils.showToast(activity.getApplicationContext(), "上传图片成功");
            activity.finish();
        } else {
            onError(temp.errorMsg);
        }
    }

    @Override
    public void onError(String error) {
        DialogUtils.dismissLoading();
        ToastUtils.showToast(activity.getApplicationContext(), error);
        // Re-enabling the save button only on failure lets the user retry the upload; on success
        // the screen closes.
        activity.saveView.setEnabled(true);
    }
}
