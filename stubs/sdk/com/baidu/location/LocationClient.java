// Stand-in for the Baidu location SDK's LocationClient (a device): hands on to Android's
// LocationManager (GPS provider). start() asks for updates at the option's scan span on the main
// looper, stop() ends them; each Location reaches the registered listeners as a BDLocation on the
// main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final LocationManager mManager;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();

	private final LocationListener mGps = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			BDLocation bd = new BDLocation(location, mOption.isNeedAddress);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(bd);
			}
		}
	};

	public LocationClient(Context context) {
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		mManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mOption.scanSpan, 0, mGps,
				Looper.getMainLooper());
	}

	public void stop() {
		mManager.removeUpdates(mGps);
	}
}
