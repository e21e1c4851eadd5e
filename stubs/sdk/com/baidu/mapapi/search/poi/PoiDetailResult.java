// Stand-in for the Baidu map search SDK's PoiDetailResult (details of one POI). The app never asks for
// POI details, so the stand-in PoiSearch never answers one; the type is there for the listener.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

	String name;
	String address;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
