/*
 * Stand-in for the Baidu map SDK (BaiduMap): keeps overlays, map status and my-location data
 * without drawing them. With no renderer, every screen point is taken to be the shown centre.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	/** The SDK's own start: Beijing at zoom 12. */
	private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12.0f);
	private final List<MarkerOptions> overlays = new ArrayList<MarkerOptions>();
	private final UiSettings uiSettings = new UiSettings();
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		if (myLocationEnabled) {
			myLocationData = data;
		}
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void addOverlay(MarkerOptions options) {
		overlays.add(options);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = update.mapStatus;
	}

	public Projection getProjection() {
		return new Projection();
	}

	public class Projection {

		public LatLng fromScreenLocation(Point point) {
			return mapStatus.target;
		}
	}
}
