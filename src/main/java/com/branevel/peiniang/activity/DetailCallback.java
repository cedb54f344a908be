/*
 * Delivers the business-detail request result to DetailActivity. On success it first stores the
 * brand name from the response and then shows the detail, so later readers of brandName, such as
 * DetailSubmitThread, see the new value. On error it swaps the scroll content for the refresh
 * hint.
 */
package com.branevel.peiniang.activity;

import android.view.View;

import com.branevel.peiniang.base.CallbackTask;
import com.branevel.peiniang.bean.BusinessDeail;

class DetailCallback implements CallbackTask.ResultCallback {

    final DetailActivity activity;

    DetailCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object obj) {
        BusinessDeail businessDetail = (BusinessDeail) obj;
        activity.brandName = businessDetail.data.brand.name;

        activity.showBusinessDetail(businessDetail);
    }

    @Override
    public void onError(String errMsg) {
        activity.contentScroll.setVisibility(View.INVISIBLE);
        activity.processLayout.setVisibility(View.GONE);
        activity.noDataLayout.setVisibility(View.VISIBLE);
        activity.noDataText.setText("无法连接到配娘，点击刷新");
    }
}
