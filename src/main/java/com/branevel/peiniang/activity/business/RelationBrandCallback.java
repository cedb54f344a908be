/*
 * Loads the business's related brands into BusinessRelationBrandActivity, replacing its
 * relationBrands list and logo base URL, then redraws the list.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.base.CallbackTask;
import com.branevel.peiniang.bean.RelationBrand;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.ToastUtils;

/**
 * 品牌列表回调
 */
class RelationBrandCallback implements CallbackTask.ResultCallback
{
    final BusinessRelationBrandActivity activity;

    RelationBrandCallback(BusinessRelationBrandActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data)
    {
        RelationBrand result = (RelationBrand) data;
        if (result.data != null)
        {
            // When the reply has data, both fields are set before refreshBrandList, so the refresh
            // sees the new list.
            DialogUtils.dismissLoading();
            activity.logoBaseUrl = result.data.fileAccess;
            activity.relationBrands = result.data.relationBrands;
            activity.refreshBrandList();
        }
        else
        {
            // Null data counts as a failure and uses the server's errorMsg; onError dismisses the
            // loading dialog on this path too.
            onError(result.errorMsg);
        }
    }

    @Override
    public void onError(String errorMsg)
    {
        DialogUtils.dismissLoading();
        ToastUtils.showToast(activity.getApplicationContext(), errorMsg);
    }
}
