package com.branevel.peiniang.activity;

import org.apache.commons.lang3.StringUtils;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.branevel.peiniang.bean.BusinessList;

import java.util.HashMap;

class DialClickListener implements android.view.View.OnClickListener {

    private final BusinessList.District district;
    final BusinessListActivity.DistrictListAdapter holder;

    DialClickListener(BusinessListActivity.DistrictListAdapter holder, BusinessList.District district) {
        this.holder = holder;
        this.district = district;
    }

    @Override
    public void onClick(View v) {
        // 跳转系统拨号框
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);

        if (StringUtils.isNotEmpty((CharSequence) district.mobilePhone)) {
            holder.label = district.mobilePhone;
        } else if (StringUtils.isNotEmpty((CharSequence) district.mobilePhone2)) {
            holder.label = district.mobilePhone2;
        } else if (StringUtils.isNotEmpty((CharSequence) district.telephone1)) {
            holder.label = district.telephone1;
        } else if (StringUtils.isNotEmpty((CharSequence) district.telephone2)) {
            holder.label = district.telephone2;
        } else {
            holder.label = "";
        }

        intent.setData(Uri.parse("tel:" + holder.label));
        holder.activity.startActivity(intent);

        // 统计数据：品牌-区域-电话
        HashMap<String, String> contactMap = new HashMap<String, String>();
        contactMap.put("phone", holder.activity.brandName + "--" +
            district.name + "--" + holder.label);
        com.umeng.analytics.MobclickAgent.onEvent(holder.activity, "call", contactMap);

        new DistrictSaveThread(this, district).start();
    }
}
