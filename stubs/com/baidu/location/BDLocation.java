/*
 * Stand-in for the Baidu location SDK (BDLocation): one position of the device, read from the
 * system properties baidu.location.latitude and baidu.location.longitude (default Shenzhen,
 * 22.54 / 113.95).
 */
package com.baidu.location;

public class BDLocation {

	private final double latitude = Double.parseDouble(System.getProperty("baidu.location.latitude", "22.54"));
	private final double longitude = Double.parseDouble(System.getProperty("baidu.location.longitude", "113.95"));

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		// This stub always gives 30; the SDK's BDLocation reports the accuracy of each fix.
		return 30.0f;
	}
}
