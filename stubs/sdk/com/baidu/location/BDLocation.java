// Stand-in for the Baidu location SDK's BDLocation: one fix from Android's location service, with the
// address and city of the nearest place of /places.tsv when the option asked for the address.
package com.baidu.location;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Place;

public class BDLocation {

	private final double mLatitude;
	private final double mLongitude;
	private final float mRadius;
	private String mAddrStr;
	private String mCity;

	BDLocation(Location location, boolean needAddress) {
		mLatitude = location.getLatitude();
		mLongitude = location.getLongitude();
		mRadius = location.getAccuracy();
		Place place = needAddress ? Place.nearest(new LatLng(mLatitude, mLongitude)) : null;
		if (place != null) {
			mAddrStr = place.address();
			mCity = place.city;
		}
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** 定位精度 (米) */
	public float getRadius() {
		return mRadius;
	}

	public String getAddrStr() {
		return mAddrStr;
	}

	public String getCity() {
		return mCity;
	}
}
