/*
 * Ends the reset request: both outcomes dismiss the loading dialog. Success shows a toast and
 * closes the screen, while failure shows the server's error message and leaves the form open for
 * another try.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.base.CallbackTask;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.ToastUtils;

/**
 * 修改密码回调
 */
class ChangePasswordCallback implements CallbackTask.ResultCallback
{
    final ChangePasswordActivity activity;

    ChangePasswordCallback(ChangePasswordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data)
    {
        DialogUtils.dismissLoading();
        ToastUtils.showToast(activity, "修改密码成功");
        activity.finish();
    }

    @Override
    public void onError(String errorMsg)
    {
        DialogUtils.dismissLoading();
        ToastUtils.showToast(activity, errorMsg);
    }
}
