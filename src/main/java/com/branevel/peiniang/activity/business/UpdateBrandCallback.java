/*
 * Ends the brand save for BusinessRelationBrandActivity: both outcomes dismiss the loading dialog.
 * Success shows a toast, returns result code 500 and closes the screen, while failure shows the
 * error and leaves the edits in place.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.base.CallbackTask;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.ToastUtils;

/**
 * 品牌更新回调
 */
class UpdateBrandCallback implements CallbackTask.ResultCallback
{
    final BusinessRelationBrandActivity activity;

    UpdateBrandCallback(BusinessRelationBrandActivity activity)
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
