package com.branevel.peiniang.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.util.PrefsUtils;

class CityItemClickListener implements AdapterView.OnItemClickListener {

    private final CitySelectActivity.CityGridAdapter adapter;
    final CitySelectActivity.ProvinceExpandableAdapter holder;

    CityItemClickListener(CitySelectActivity.ProvinceExpandableAdapter holder,
            CitySelectActivity.CityGridAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String currentCity = (String) adapter.getItem(position);

        if (!AppGlobals.currentCity.equals(currentCity)) {
            PrefsUtils.putString(holder.activity.getApplicationContext(), "city", currentCity);

            // 将选中的城市返回给调用页面
            Intent data = holder.activity.getIntent();
            data.putExtra("city", currentCity);
            holder.activity.setResult(200, data);
            holder.activity.finish();
        }
    }
}
