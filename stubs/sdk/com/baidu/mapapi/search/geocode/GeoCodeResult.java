// Stand-in for the Baidu map search SDK's GeoCodeResult (address to location). The app never asks for
// forward geocoding, so the stand-in GeoCoder never answers one; the type is there for the listener.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	LatLng location;

	public LatLng getLocation() {
		return location;
	}
}
