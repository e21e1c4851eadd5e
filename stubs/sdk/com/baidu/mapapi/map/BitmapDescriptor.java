// Stand-in for the Baidu map SDK's BitmapDescriptor: an icon given as a drawable resource or as a
// view; the stand-in map shows it as a child view rather than a bitmap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class BitmapDescriptor {

	private final int mResId;
	private final View mView;

	BitmapDescriptor(int resId, View view) {
		mResId = resId;
		mView = view;
	}

	/** 资源图标每次给一个新的 ImageView；视图图标给该视图本身 (先从原父容器取下) */
	View view(Context context) {
		if (mView == null) {
			ImageView image = new ImageView(context);
			image.setImageResource(mResId);
			return image;
		}
		if (mView.getParent() != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		return mView;
	}
}
