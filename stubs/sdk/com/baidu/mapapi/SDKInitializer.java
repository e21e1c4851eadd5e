// Stand-in for the Baidu map SDK's SDKInitializer: the stand-in map draws no tiles and needs no key,
// so there is nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
