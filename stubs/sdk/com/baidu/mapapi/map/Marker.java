// Stand-in for the Baidu map SDK's Marker: a marker added to the map, shown as a child view of the
// MapView until removed.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public final class Marker {

	private final BaiduMap mMap;
	private final LatLng mPosition;
	final View mView;

	Marker(BaiduMap map, LatLng position, View view) {
		mMap = map;
		mPosition = position;
		mView = view;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	/** 应用从不设置标注标题 (不调用 MarkerOptions.title)，故总为 null */
	public String getTitle() {
		return null;
	}

	public void remove() {
		mMap.remove(this);
	}
}
