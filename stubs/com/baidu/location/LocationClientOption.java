/*
 * Stand-in for the Baidu location SDK (LocationClientOption): coordinate type and request interval.
 */
package com.baidu.location;

public class LocationClientOption {

	String coorType;
	int scanSpan;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between two positions; under 1000 only one is given. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
