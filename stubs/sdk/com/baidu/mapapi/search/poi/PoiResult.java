// Stand-in for the Baidu map search SDK's PoiResult: the answer of a POI search (error RESULT_NOT_FOUND when none).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiResult extends SearchResult {
}
