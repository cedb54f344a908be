/*
 * Receives the outcome of the request started by SpecialServiceFragment.loadServices and updates
 * that fragment. A response with a data section goes to bindServices. A failure, or a response
 * whose data is null, ends in the no-data panel with a retry hint.
 */
package com.branevel.peiniang.fragment;

import android.view.View;

import com.branevel.peiniang.base.CallbackTask;
import com.branevel.peiniang.bean.SpecialServiceList;

class SpecialServiceListener implements CallbackTask.ResultCallback {
    final SpecialServiceFragment fragment;

    SpecialServiceListener(SpecialServiceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onError(String errorMsg)
    {
        // The same states loadData uses when offline.
        fragment.tableLayout.setVisibility(View.GONE);
        fragment.progressLayout.setVisibility(View.GONE);
        fragment.noDataLayout.setVisibility(View.VISIBLE);
        fragment.contentPager.setVisibility(View.INVISIBLE);
        // The hint text is fixed and errorMsg is never displayed, so onSuccess can pass an empty
        // string.
        fragment.noDataText.setText("\u65E0\u6CD5\u8FDE\u63A5\u5230\u8F66\u4EF6\u5B9D\uFF0C\u70B9\u51FB\u5237\u65B0");
    }

    @Override
    public void onSuccess(Object result)
    {
        // Stored on the fragment before the null check, so serviceList keeps even a response that
        // ends in the error panel.
        fragment.serviceList = (SpecialServiceList)result;
        if(fragment.serviceList.data != null)
        {
            fragment.bindServices(fragment.serviceList);
            return;
        } else
        {
            onError("");
            return;
        }
    }
}
