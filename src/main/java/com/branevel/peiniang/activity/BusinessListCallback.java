/*
 * Receives the outcome of the business-list request for its activity. A success is cast to
 * BusinessList and handed to applyBusinessList. An error hides the content and the progress view
 * and shows the no-data layout with a tap-to-refresh hint.
 */
package com.branevel.peiniang.activity;

import android.view.View;

import com.branevel.peiniang.base.CallbackTask;
import com.branevel.peiniang.bean.BusinessList;

class BusinessListCallback implements CallbackTask.ResultCallback {

    final BusinessListActivity activity;

    BusinessListCallback(BusinessListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object obj) {
        // A result of any other type throws ClassCastException here.
        BusinessList businessList = (BusinessList) obj;
        activity.applyBusinessList(businessList);
    }

    @Override
    public void onError(String errMsg) {
        activity.contentLayout.setVisibility(View.INVISIBLE);
        activity.processLayout.setVisibility(View.GONE);
        activity.noDataLayout.setVisibility(View.VISIBLE);
        activity.noDataHint.setText("无法连接配娘，点击刷新");
    }
}
