/*
 * Handles the reply to saving the business description. On success it stores the returned company
 * id and closes the screen, and a reply without data is reported through onError.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.base.CallbackTask.ResultCallback;
import com.branevel.peiniang.bean.MessageInfo;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.ToastUtils;

class DescriptionUpdateCallback implements ResultCallback {
    final BusinessDescriptionActivity activity;

    DescriptionUpdateCallback(BusinessDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        MessageInfo temp = (MessageInfo) data;
        if (temp.data != null) {
            DialogUtils.dismissLoading();
            // Requires activity.company to be non-null when the reply arrives, because the id is
            // written into it without a check.
            activity.company.id = temp.data.companyId;
            ToastUtils.showToast(activity.getApplicationContext(), "修改成功");
            activity.finish();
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
