/*
 * Loads the company's image list for BusinessCompanyImagesActivity. The file-access base is stored
 * on the activity before the images are handed over for display. A reply without data is treated
 * as an error and shown as a toast.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.base.CallbackTask.ResultCallback;
import com.branevel.peiniang.bean.BusinessDeail;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.ToastUtils;

class CompanyImagesLoadCallback implements ResultCallback {

    final BusinessCompanyImagesActivity activity;

    CompanyImagesLoadCallback(BusinessCompanyImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        BusinessDeail temp = (BusinessDeail) data;
        if (temp.data != null) {
            DialogUtils.dismissLoading();
            // imageBaseUrl is assigned before showCompanyImages, so it is already set when the
            // images are displayed.
            activity.imageBaseUrl = temp.data.fileAccess;
            activity.showCompanyImages(temp.data.companyImages);
        } else {
            onError(temp.errorMsg);
        }
    }

    @Override
    public void onError(String error) {
        DialogUtils.dismissLoading();
        ToastUtils.showToast(activity.getApplicationContext(), error);
    }
}
