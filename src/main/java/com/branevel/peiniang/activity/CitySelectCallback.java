/*
 * Handles the city-list request result. On success the list is cached in AppGlobals.cityList and
 * then shown. On error the province list is hidden and the tap-to-refresh hint is shown.
 */
package com.branevel.peiniang.activity;

import android.view.View;

import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.base.CallbackTask;
import com.branevel.peiniang.bean.CityList;

class CitySelectCallback implements CallbackTask.ResultCallback {

    final CitySelectActivity activity;

    CitySelectCallback(CitySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object obj) {
        // This chained assignment stores the cast list globally and keeps it in a local in one
        // step.
        CityList cityList = AppGlobals.cityList = (CityList) obj;
        activity.showCities(cityList);
    }

    @Override
    public void onError(String errMsg) {
        activity.provinceList.setVisibility(View.INVISIBLE);
        activity.processLayout.setVisibility(View.GONE);
        activity.noDataLayout.setVisibility(View.VISIBLE);
        activity.noDataHint.setText("无法连接配娘，点击刷新");
    }
}
