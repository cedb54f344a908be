/*
 * Handles the brand-list request for AddBrandsActivity: it hides the loading view, then either
 * shows the brand list or switches to the empty view.
 */
package com.branevel.peiniang.activity.business;

import android.view.View;

import com.branevel.peiniang.base.CallbackTask;
import com.branevel.peiniang.bean.CarBrandList;

/**
 * 品牌列表回调
 */
class BrandListCallback implements CallbackTask.ResultCallback
{
    final AddBrandsActivity activity;

    BrandListCallback(AddBrandsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data)
    {
        activity.loadingLayout.setVisibility(View.GONE);
        // The result is stored on the activity before the null check, so brandList is replaced
        // even when its data is missing.
        activity.brandList = (CarBrandList) data;
        if (activity.brandList.data != null)
        {
            activity.imageBaseUrl = activity.brandList.data.fileAccess;
            activity.showBrandList(activity.brandList.data.list);
        }
        else
        {
            // Null data goes through onError, which ignores its message and shows the empty view
            // with a fixed hint instead.
            onError("");
        }
    }

    @Override
    public void onError(String errorMsg)
    {
        activity.loadingLayout.setVisibility(View.GONE);
        // INVISIBLE keeps the list's layout space while the empty layout is shown.
        activity.listView.setVisibility(View.INVISIBLE);
        activity.emptyLayout.setVisibility(View.VISIBLE);
        activity.emptyHint.setText("\u65E0\u6CD5\u8FDE\u63A5\u5230\u793A\u4F8B\u5E94\u7528\uFF0C\u70B9\u51FB\u5237\u65B0");
    }
}
