// Stand-in for the Baidu map search SDK's ReverseGeoCodeResult: the address found for a location,
// with the location that was asked.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	String address;
	LatLng location;

	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}
}
