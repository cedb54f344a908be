/*
 * Stand-in for the Baidu map SDK (MapStatusUpdate): the status a map moves to.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	final MapStatus mapStatus;

	MapStatusUpdate(MapStatus mapStatus) {
		this.mapStatus = mapStatus;
	}
}
