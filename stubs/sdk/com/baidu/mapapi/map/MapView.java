// Stand-in for the Baidu map SDK's MapView: a plain view container (usable from layouts) that holds
// its BaiduMap's markers and info window as child views; no tiles are drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap mMap = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/** 无地图瓦片，暂停、恢复、销毁都无事可做 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
