package com.branevel.peiniang.fragment;

import android.view.View;

import java.util.List;

/**
 * Maps a tab's city name back to its page index. The list is the same one that ordered the pages,
 * so indexOf matches; with duplicate names the first match wins.
 */
class TabClickListener implements View.OnClickListener {
    final SpecialServiceFragment fragment;
    private final List cityList;
    private final String cityName;

    TabClickListener(SpecialServiceFragment fragment, List cityList, String cityName)
    {
        this.fragment = fragment;
        this.cityList = cityList;
        this.cityName = cityName;
    }

    @Override
    public void onClick(View view)
    {
        fragment.contentPager.setCurrentItem(cityList.indexOf(cityName));
    }
}
