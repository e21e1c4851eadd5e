// Stand-in for the Baidu map search SDK's PoiSearch (a search server): searchInCity answers, on the
// main thread, whether /places.tsv holds a place whose name contains the keyword (in the given city when
// one is given) on the asked page of ten; none found is RESULT_NOT_FOUND. After destroy() no more answers arrive.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Place;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiSearch {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener mListener;
	private boolean mDestroyed;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	public void searchInCity(PoiCitySearchOption option) {
		List<Place> found = Place.find(option.keyword, option.city);
		final PoiResult result = new PoiResult();
		int from = Math.min(found.size(), option.pageNum * 10);
		if (from == found.size()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		mHandler.post(new Runnable() {
			public void run() {
				if (!mDestroyed && mListener != null) {
					mListener.onGetPoiResult(result);
				}
			}
		});
	}

	public void destroy() {
		mDestroyed = true;
	}
}
