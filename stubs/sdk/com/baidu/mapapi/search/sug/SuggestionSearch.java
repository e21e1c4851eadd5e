// Stand-in for the Baidu map search SDK's SuggestionSearch (a search server): requestSuggestion
// answers, on the main thread, the places of /places.tsv whose name contains the keyword (in the given
// city when one is given); none found is RESULT_NOT_FOUND. After destroy() no more answers arrive.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Place;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener mListener;
	private boolean mDestroyed;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		mListener = listener;
	}

	public void requestSuggestion(SuggestionSearchOption option) {
		List<Place> found = Place.find(option.keyword, option.city);
		final SuggestionResult result = new SuggestionResult();
		if (found.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.suggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
			for (Place p : found) {
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
				info.key = p.name;
				info.district = p.district;
				info.pt = p.pt;
				result.suggestions.add(info);
			}
		}
		mHandler.post(new Runnable() {
			public void run() {
				if (!mDestroyed && mListener != null) {
					mListener.onGetSuggestionResult(result);
				}
			}
		});
	}

	public void destroy() {
		mDestroyed = true;
	}
}
