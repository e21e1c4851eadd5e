// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the my-location layer is shown.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	public final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.customMarker = customMarker;
	}
}
