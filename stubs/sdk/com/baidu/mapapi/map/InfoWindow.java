// Stand-in for the Baidu map SDK's InfoWindow: a view shown on the map at a position, with a click
// listener. The stand-in map shows the view as a plain child; position and offset are not used.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	final BitmapDescriptor mView;
	final OnInfoWindowClickListener mListener;

	public InfoWindow(BitmapDescriptor view, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		mView = view;
		mListener = listener;
	}
}
