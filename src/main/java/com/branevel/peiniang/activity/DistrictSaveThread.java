/*
 * Copies one district's fields into a fresh District, off the main thread. Brand id and brand name
 * come from the list activity, and the number comes from the one the dial listener last chose. The
 * result is recorded as a phone call through the activity's loader.
 */
package com.branevel.peiniang.activity;

import com.branevel.peiniang.bean.BusinessList;

class DistrictSaveThread extends Thread {

    private final BusinessList.District district;
    final DialClickListener clickListener;

    DistrictSaveThread(DialClickListener clickListener, BusinessList.District district) {
        super();
        this.clickListener = clickListener;
        this.district = district;
    }

    @Override
    public void run() {
        BusinessList businessList = new BusinessList();
        // District is an inner class, so a throwaway BusinessList is needed to create it.
        BusinessList.District item = businessList.new District();
        item.brandId = clickListener.adapter.activity.brandId;
        item.id = district.id;
        item.brandName = clickListener.adapter.activity.brandName;
        item.name = district.name;
        // This is the adapter field that DialClickListener set just before starting this thread.
        item.mobilePhone = clickListener.adapter.dialedPhone;
        item.sort = district.sort;
        item.authentication = district.authentication;
        item.province = district.province;
        item.city = district.city;

        clickListener.adapter.activity.loader.recordPhoneCall(item);
    }
}
