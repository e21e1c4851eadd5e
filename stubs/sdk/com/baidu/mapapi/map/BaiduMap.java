// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status (centre, zoom), the markers and the
// info window. Each marker and the info window show as a plain clickable child view of the MapView
// whose click runs the marker / info window listener. Moving the status calls the status listener as a
// finished gesture does, only when the centre or zoom really changed. The my-location layer, when
// enabled and given data, shows as a child too (the configured icon) whose click runs its listener.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMyLocationClickListener {
		boolean onMyLocationClick();
	}

	private final MapView mMapView;
	// 未设置时的地图中心：北京
	private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private View mInfoWindowView;
	private View mLocationView;
	private boolean mLocationEnabled;
	private MyLocationData mLocationData;
	private MyLocationConfiguration mLocationConfig;
	private OnMapStatusChangeListener mStatusListener;
	private OnMarkerClickListener mMarkerListener;
	private OnMyLocationClickListener mLocationListener;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	/** 只有一种普通地图 */
	public void setMapType(int type) {
	}

	public void setMapStatus(MapStatusUpdate update) {
		LatLng target = update.target != null ? update.target : mStatus.target;
		float zoom = Float.isNaN(update.zoom) ? mStatus.zoom : update.zoom;
		if (target.latitude == mStatus.target.latitude && target.longitude == mStatus.target.longitude
				&& zoom == mStatus.zoom) {
			return;
		}
		MapStatus old = mStatus;
		mStatus = new MapStatus(target, zoom);
		if (mStatusListener != null) {
			mStatusListener.onMapStatusChangeStart(old);
			mStatusListener.onMapStatusChange(mStatus);
			mStatusListener.onMapStatusChangeFinish(mStatus);
		}
	}

	/** 无动画：同 setMapStatus */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mStatusListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerListener = listener;
	}

	public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
		mLocationListener = listener;
	}

	public Marker addOverlay(MarkerOptions options) {
		View view = options.mIcon.view(mMapView.getContext());
		final Marker marker = new Marker(this, options.mPosition, view);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mMarkerListener != null) {
					mMarkerListener.onMarkerClick(marker);
				}
			}
		});
		mMarkers.add(marker);
		add(view);
		return marker;
	}

	void remove(Marker marker) {
		mMarkers.remove(marker);
		mMapView.removeView(marker.mView);
	}

	public void showInfoWindow(final InfoWindow infoWindow) {
		hideInfoWindow();
		mInfoWindowView = infoWindow.mView.view(mMapView.getContext());
		mInfoWindowView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (infoWindow.mListener != null) {
					infoWindow.mListener.onInfoWindowClick();
				}
			}
		});
		add(mInfoWindowView);
	}

	public void hideInfoWindow() {
		mMapView.removeView(mInfoWindowView);
		mInfoWindowView = null;
	}

	/** 清除所有标注和信息窗 (定位图层保留) */
	public void clear() {
		for (Marker marker : mMarkers) {
			mMapView.removeView(marker.mView);
		}
		mMarkers.clear();
		hideInfoWindow();
	}

	public void setMyLocationEnabled(boolean enabled) {
		mLocationEnabled = enabled;
		showMyLocation();
	}

	public void setMyLocationData(MyLocationData data) {
		mLocationData = data;
		showMyLocation();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration config) {
		mLocationConfig = config;
		showMyLocation();
	}

	private void showMyLocation() {
		mMapView.removeView(mLocationView);
		mLocationView = null;
		// With no custom marker nothing is shown here, whereas the real SDK falls back to its
		// default location icon.
		if (!mLocationEnabled || mLocationData == null || mLocationConfig == null
				|| mLocationConfig.customMarker == null) {
			return;
		}
		mLocationView = mLocationConfig.customMarker.view(mMapView.getContext());
		mLocationView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mLocationListener != null) {
					mLocationListener.onMyLocationClick();
				}
			}
		});
		add(mLocationView);
	}

	/**
	 * Each view is centred in the MapView at wrap-content size whatever its LatLng, so markers,
	 * the info window and the location icon stack on one spot; the real SDK draws each at its
	 * position on the map.
	 */
	private void add(View view) {
		mMapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
