package com.branevel.peiniang.activity;

import android.content.Intent;
import android.view.View;

import com.branevel.peiniang.bean.BusinessList;

class BusinessDetailClickListener implements View.OnClickListener {

    final BusinessListActivity.DistrictListAdapter holder;
    private final BusinessList.District district;

    BusinessDetailClickListener(BusinessListActivity.DistrictListAdapter holder, BusinessList.District district) {
        this.holder = holder;
        this.district = district;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.activity, DetailActivity.class);
        intent.putExtra("brandId", holder.activity.businessId);
        intent.putExtra("businessId", district.id);
        intent.putExtra("name", district.name);
        intent.putExtra("titleBack", holder.activity.brandName);
        holder.activity.startActivityForResult(intent, 100);
    }
}
