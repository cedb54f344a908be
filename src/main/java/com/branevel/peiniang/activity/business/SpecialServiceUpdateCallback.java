/*
 * Ends the special-service save: both outcomes dismiss the loading dialog. Success shows a toast,
 * sets result code 500 and closes the screen, while failure shows the error and keeps the screen
 * open.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.base.CallbackTask;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.ToastUtils;

class SpecialServiceUpdateCallback implements CallbackTask.ResultCallback
{
    final BusinessSpecialServiceActivity activity;

    SpecialServiceUpdateCallback(BusinessSpecialServiceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data)
    {
        DialogUtils.dismissLoading();
        ToastUtils.showToast(activity.getApplicationContext(), "\u4FEE\u6539\u6210\u529F");
        activity.setResult(500);
        activity.finish();

    }

    @Override
    public void onError(String errorMsg)
    {
        DialogUtils.dismissLoading();
        ToastUtils.showToast(activity.getApplicationContext(), errorMsg);
    }
}
