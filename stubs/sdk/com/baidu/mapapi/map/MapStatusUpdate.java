// Stand-in for the Baidu map SDK's MapStatusUpdate: a move of the map to a centre and/or zoom
// (target null / zoom NaN: keep the current one).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	final LatLng target;
	final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
