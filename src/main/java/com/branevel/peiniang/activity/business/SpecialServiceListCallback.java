/*
 * Shows the special services for the activity's selected type once the list arrives, and reports
 * any failure with a toast.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.base.CallbackTask;
import com.branevel.peiniang.bean.SpecialServiceList;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.ToastUtils;

import java.util.List;
import java.util.Map;

/**
 * 特色服务列表回调
 */
class SpecialServiceListCallback implements CallbackTask.ResultCallback
{
    final BusinessSpecialServiceActivity activity;

    SpecialServiceListCallback(BusinessSpecialServiceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object obj)
    {
        SpecialServiceList result = (SpecialServiceList) obj;
        if (result.data != null)
        {
            DialogUtils.dismissLoading();
            activity.logoBaseUrl = result.data.fileAccess;
            // The reply groups services by type name, and only the list under selectedTypeName is
            // shown.
            Map<String, List<SpecialServiceList.SpecialService>> map = result.data.map;
            // A null or empty map fails with a fixed message, and null data fails with the
            // server's errorMsg; both paths go through onError, which dismisses the loading
            // dialog.
            if (map != null && map.size() > 0)
            {
                List<SpecialServiceList.SpecialService> list = map.get(activity.selectedTypeName);
                activity.showServiceList(list);
            }
            else
            {
                onError("\u6570\u636E\u4E3A\u7A7A");
            }
        }
        else
        {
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
