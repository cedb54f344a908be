/*
 * Feeds each location fix from the Baidu location SDK into the activity's map as the "my location"
 * marker. On the first fix after needsCentering is set, it also animates the map to that point at
 * zoom 18.
 */
package com.branevel.peiniang.activity.business;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

class BusinessLocationListener implements BDLocationListener {

    final BusinessLocationActivity activity;

    BusinessLocationListener(BusinessLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        MyLocationData locData;
        // The accuracy circle uses the fix's radius, but the direction is fixed at 100 whatever
        // the real heading is.
        locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
        activity.baiduMap.setMyLocationData(locData);
        if (activity.needsCentering) {
            // The flag is cleared before animating, so later fixes only move the marker and the
            // camera stays wherever the user has panned.
            activity.needsCentering = false;
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(18.0f).build());
            activity.baiduMap.animateMapStatus(msu);
        }
    }
}
