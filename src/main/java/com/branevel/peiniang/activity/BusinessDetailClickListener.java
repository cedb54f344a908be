/*
 * Opens the detail screen for one district row of the business list. It passes the brand id, the
 * district id and name, and the brand name as the back title, and starts the screen for a result
 * under request code 100.
 */
package com.branevel.peiniang.activity;

import android.content.Intent;
import android.view.View;

import com.branevel.peiniang.bean.BusinessList;

class BusinessDetailClickListener implements View.OnClickListener {

    final BusinessListActivity.DistrictListAdapter adapter;
    private final BusinessList.District district;

    BusinessDetailClickListener(BusinessListActivity.DistrictListAdapter adapter, BusinessList.District district) {
        this.adapter = adapter;
        this.district = district;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, DetailActivity.class);
        intent.putExtra("brandId", adapter.activity.brandId);
        intent.putExtra("businessId", district.id);
        intent.putExtra("name", district.name);
        intent.putExtra("titleBack", adapter.activity.brandName);
        adapter.activity.startActivityForResult(intent, 100);
    }
}
