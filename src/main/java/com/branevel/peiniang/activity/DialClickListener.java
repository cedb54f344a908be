/*
 * Handles the dial button of a district row. It picks the first non-empty number, opens the system
 * dialer with it and logs a Umeng "call" event. It then saves the call on a DistrictSaveThread.
 * The chosen number is kept on the adapter, and the save thread reads it from there.
 */
package com.branevel.peiniang.activity;

import org.apache.commons.lang3.StringUtils;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.branevel.peiniang.bean.BusinessList;

import java.util.HashMap;

class DialClickListener implements android.view.View.OnClickListener {

    private final BusinessList.District district;
    final BusinessListActivity.DistrictListAdapter adapter;

    DialClickListener(BusinessListActivity.DistrictListAdapter adapter, BusinessList.District district) {
        this.adapter = adapter;
        this.district = district;
    }

    @Override
    public void onClick(View v) {
        // 跳转系统拨号框
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);

        // Numbers are tried in the order mobilePhone, mobilePhone2, telephone1, telephone2. For
        // example, an empty mobilePhone with mobilePhone2 set dials mobilePhone2. When all four
        // are empty, the dialer gets a bare "tel:" URI.
        if (StringUtils.isNotEmpty(district.mobilePhone)) {
            adapter.dialedPhone = district.mobilePhone;
        } else if (StringUtils.isNotEmpty(district.mobilePhone2)) {
            adapter.dialedPhone = district.mobilePhone2;
        } else if (StringUtils.isNotEmpty(district.telephone1)) {
            adapter.dialedPhone = district.telephone1;
        } else if (StringUtils.isNotEmpty(district.telephone2)) {
            adapter.dialedPhone = district.telephone2;
        } else {
            adapter.dialedPhone = "";
        }

        intent.setData(Uri.parse("tel:" + adapter.dialedPhone));
        adapter.activity.startActivity(intent);

        // 统计数据：品牌-区域-电话
        HashMap<String, String> contactMap = new HashMap<String, String>();
        // The "phone" value joins brand, district and number with "--", giving
        // brand--district--number.
        contactMap.put("phone", adapter.activity.brandName + "--" +
            district.name + "--" + adapter.dialedPhone);
        com.umeng.analytics.MobclickAgent.onEvent(adapter.activity, "call", contactMap);

        // This is started only after dialedPhone is set, because the thread reads the number from
        // the adapter.
        new DistrictSaveThread(this, district).start();
    }
}
