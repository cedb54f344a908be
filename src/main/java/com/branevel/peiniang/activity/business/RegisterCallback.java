package com.branevel.peiniang.activity.business;

import android.content.Intent;

import com.branevel.peiniang.base.CallbackTask;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.ToastUtils;

class RegisterCallback implements CallbackTask.ResultCallback
{
    final BusinessRegisterActivity activity;
    private final String phone;

    RegisterCallback(BusinessRegisterActivity activity, String phone)
    {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onSuccess(Object obj)
    {
        DialogUtils.dismissLoading();
        // The response's contents are not used; reaching onSuccess is taken to mean registration
        // worked.
        ToastUtils.showToast(activity, "\u6CE8\u518C\u6210\u529F");

        Intent intent = activity.getIntent();
        intent.putExtra("phone", phone);
        // Result code REQUEST_REGISTER returns the registered phone number to the calling screen.
        activity.setResult(BusinessLoginActivity.REQUEST_REGISTER, intent);
        activity.finish();
    }

    @Override
    public void onError(String errorMsg)
    {
        DialogUtils.dismissLoading();
        ToastUtils.showToast(activity, errorMsg);
    }
}
