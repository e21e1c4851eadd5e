/*
 * Checks whether the device currently has a connected active network.
 */
package com.sollator.ddc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	/** 是否有已连接的活动网络 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Having no active network, or one that is still connecting, counts as unavailable.
		return info != null && info.isConnected();
	}
}
