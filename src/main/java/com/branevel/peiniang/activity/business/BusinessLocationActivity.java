/*
 * Lets the merchant pick a map position and returns it to the caller as latitude and longitude
 * strings. When both incoming coordinates parse, the map gets a marker and is centred on it at
 * zoom 18; otherwise needsCentering stays true. A LocationClient, with a listener that receives
 * this activity, polls the location while the screen is resumed. Pressing confirm reads the
 * coordinate under the map's centre and sets it as the result before the screen finishes.
 */
package com.branevel.peiniang.activity.business;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.branevel.peiniang.R;
import com.branevel.peiniang.base.BaseActivity;

public class BusinessLocationActivity extends BaseActivity {
	private RelativeLayout backLayout;
	private TextView titleView;
	private TextView saveView;
	private MapView mapView;
	private LocationClient locationClient;
	/**
	 * Baidu's BD-09 latitude/longitude coordinate type, handed to the location client.
	 */
	private String coordType = "bd09ll";
	private Double longitude;
	private Double latitude;
	BaiduMap baiduMap;
	/**
	 * Stays true until addMarker centres the map on coordinates passed in the intent.
	 */
	boolean needsCentering = true;
	
	@Override
	public void initViews() {
		// The Baidu SDK has to be initialized before setContentView inflates the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_business_location);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		saveView = (TextView) findViewById(R.id.tv_save);
		mapView = (MapView) findViewById(R.id.mv_bmapView);
	}

	@Override
	public void loadData() {
		initTitleBar();
		// Coordinates are read before addMarker uses them, and initMap runs before addMarker so
		// that baiduMap is set.
		readCoordinates();
		setClickListeners();
		initMap();
		addMarker();
		initLocation();
	}

	private void addMarker() {
		if (longitude != null && latitude != null) {
			LatLng ll = new LatLng(latitude, longitude);
			BitmapDescriptor bitmap = BitmapDescriptorFactory
			        .fromResource(R.drawable.icon_map_locate);
			MarkerOptions option = new MarkerOptions()
			    .position(ll)
			    .icon(bitmap);
			baiduMap.addOverlay(option);

			LatLng locatedPoint = new LatLng(latitude, longitude);
			// 设置缩放中心点；缩放比例；
			MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(
			        locatedPoint).zoom(18.0f).build());
			// 地图缩放
			baiduMap.animateMapStatus(status);
			needsCentering = false;
		}
	}

	private void initTitleBar() {
		titleView.setVisibility(TextView.VISIBLE);
		saveView.setVisibility(TextView.VISIBLE);
		titleView.setText("地图标记");
		saveView.setText("确定");
	}

	private void readCoordinates() {
		String longitudeStr = getIntent().getStringExtra("longitude");
		String latitudeStr = getIntent().getStringExtra("latitude");
		// A missing or non-numeric extra leaves its field null; if only the latitude fails, the
		// longitude is kept, but addMarker still skips because it needs both.
		try {
			longitude = Double.parseDouble(longitudeStr);
			latitude = Double.parseDouble(latitudeStr);
		} catch (Exception e) {
			// do nothing
		}
	}

	private void setClickListeners() {
		backLayout.setOnClickListener(this);
		saveView.setOnClickListener(this);
	}

	private void initMap() {
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		UiSettings settings = baiduMap.getUiSettings();
		settings.setRotateGesturesEnabled(false);
		settings.setOverlookingGesturesEnabled(false);
	}
	
	private void initLocation() {
		locationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setCoorType(coordType);// 设置坐标类型
		option.setScanSpan(2000);// 设置发起定位请求的间隔时间为2000ms
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BusinessLocationListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save:
			saveLocation();
			break;
		default:
			break;
		}
		// Every click ends the screen, after saving when it is confirm; back finishes without
		// setting a result.
		finish();
	}

	private void saveLocation() {
		// Uses the pixel at the middle of the MapView, e.g. (540, 960) for a 1080x1920 view, so
		// the saved point is whatever map position lies under the centre, not the marker.
		LatLng target = baiduMap.getProjection().fromScreenLocation(
		        new Point(mapView.getWidth() / 2, mapView.getHeight() / 2));
		Intent extra = getIntent();
		// The values go back as strings on the same intent that started this screen.
		extra.putExtra("latitude", target.latitude + "");
		extra.putExtra("longitude", target.longitude + "");
		setResult(RESULT_OK, extra);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// locationClient is created in loadData, which therefore has to run before the first
		// onResume.
		locationClient.start();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		locationClient.stop();
		mapView.onPause();
	}
}
