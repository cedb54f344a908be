/*
 * Handles taps in a city grid. Picking a city other than the current one saves it under the "city"
 * preference. It then finishes the select screen with RESULT_CITY_OK and the city in the "city"
 * extra. Tapping the city that is already current does nothing and leaves the screen open.
 */
package com.branevel.peiniang.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.fragment.CarBrandFragment;
import com.branevel.peiniang.util.PrefsUtils;

class CityItemClickListener implements AdapterView.OnItemClickListener {

    private final CitySelectActivity.CityGridAdapter adapter;
    final CitySelectActivity.ProvinceExpandableAdapter provinceAdapter;

    CityItemClickListener(CitySelectActivity.ProvinceExpandableAdapter provinceAdapter,
            CitySelectActivity.CityGridAdapter adapter) {
        this.provinceAdapter = provinceAdapter;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String selectedCity = (String) adapter.getItem(position);

        // Calls equals on AppGlobals.currentCity, so that field must be non-null when a city is
        // tapped.
        if (!AppGlobals.currentCity.equals(selectedCity)) {
            PrefsUtils.putString(provinceAdapter.activity.getApplicationContext(), "city", selectedCity);

            // 将选中的城市返回给调用页面
            Intent data = provinceAdapter.activity.getIntent();
            // Reuses the launching intent as the result data rather than a new one, so its other
            // extras go back to the caller as well.
            data.putExtra("city", selectedCity);
            provinceAdapter.activity.setResult(CarBrandFragment.RESULT_CITY_OK, data);
            provinceAdapter.activity.finish();
        }
    }
}
