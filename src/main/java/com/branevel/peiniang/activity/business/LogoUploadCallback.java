/*
 * Handles the logo upload that comes before saving the company info on BusinessBasicInfoActivity.
 * Both outcomes go on to saveCompanyInfo, so the rest of the info is saved whether or not the logo
 * upload worked. On success it stores the returned company id, creating the company object if
 * needed, and clears the pending logo.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.base.CallbackTask.ResultCallback;
import com.branevel.peiniang.bean.BusinessInfo;
import com.branevel.peiniang.bean.MessageInfo;
import com.branevel.peiniang.util.ToastUtils;

class LogoUploadCallback implements ResultCallback {

    final BusinessBasicInfoActivity activity;

    LogoUploadCallback(BusinessBasicInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        MessageInfo temp = (MessageInfo) data;
        if (temp.data != null) {
            activity.company = activity.company == null ? new BusinessInfo().new Company() : activity.company;
            activity.company.id = temp.data.companyId;
            // logoBitmap is cleared only after a successful upload; after a failure it stays set.
            activity.logoBitmap = null;
            activity.saveCompanyInfo();
        } else {
            onError(temp.errorMsg);
        }
    }

    @Override
    public void onError(String error) {
        ToastUtils.showToast(activity, error);
        // A logo failure shows its error but does not stop the company info from being saved.
        activity.saveCompanyInfo();
    }
}
