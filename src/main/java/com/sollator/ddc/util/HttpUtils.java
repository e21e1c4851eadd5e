/*
 * Downloads an image over HTTP and decodes it into a Bitmap in one blocking call. It returns null
 * when opening or reading the connection throws IOException.
 */
package com.sollator.ddc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/** 下载并解码网络图片，取不到时为 null（阻塞，须在后台线程调用） */
	public static Bitmap getHttpBitmap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}
}
