// Stand-in for the Baidu map search SDK's GeoCoder (a geocoding server): reverseGeoCode answers, on
// the main thread, the address of the nearest place of /places.tsv together with the asked location.
// After destroy() no more answers arrive.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Place;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public void destroy() {
		mListener = null;
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		Place place = Place.nearest(option.location);
		if (place == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.address = place.address();
			result.location = option.location;
		}
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}
}
