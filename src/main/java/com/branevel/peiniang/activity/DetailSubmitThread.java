/*
 * Builds a District record from the detail screen's ids, names and company fields plus the given
 * phone number. It then records that District as a phone call through a CarServiceDao on a
 * background thread.
 */
package com.branevel.peiniang.activity;

import com.branevel.peiniang.bean.BusinessList;
import com.branevel.peiniang.dao.CarServiceDao;

class DetailSubmitThread extends Thread {

    private final String phone;
    final DetailActivity activity;

    DetailSubmitThread(DetailActivity activity, String phone) {
        super();
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void run() {
        BusinessList businessList = new BusinessList();
        // District is an inner class, so it needs an enclosing BusinessList instance. That list
        // only serves as the carrier and is discarded.
        BusinessList.District item = businessList.new District();
        item.brandId = activity.brandId;
        item.id = activity.businessId;
        item.brandName = activity.brandName;
        item.name = activity.name;
        item.mobilePhone = phone;

        // activity.company must already be loaded when this thread runs, because these four fields
        // are read from it.
        item.sort = activity.company.sort;
        item.authentication = activity.company.authentication;
        item.province = activity.company.province;
        item.city = activity.company.city;

        CarServiceDao carDao = new CarServiceDao(activity);
        carDao.recordPhoneCall(item);
    }
}
