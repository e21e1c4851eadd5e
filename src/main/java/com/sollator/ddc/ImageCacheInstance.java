/*
 * Holds one app-wide LruCache of bitmaps keyed by URL and exposes it as Volley's
 * ImageLoader.ImageCache, so every ImageLoader built from getImageCache shares the same memory.
 */
package com.sollator.ddc;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley 图片的内存缓存，全局一份.
 */
public class ImageCacheInstance {

	private static ImageCacheInstance sInstance = new ImageCacheInstance();

	/** 按 KB 计，用可用内存的 1/8 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Measured in KB to match the budget unit; a 100x100 ARGB_8888 bitmap is 40000 bytes
			// and counts as 39.
			return bitmap.getByteCount() / 1024;
		}
	};

	private final ImageLoader.ImageCache mImageCache = new ImageLoader.ImageCache() {
		@Override
		public Bitmap getBitmap(String url) {
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}
	};

	public static ImageCacheInstance getInstance() {
		return sInstance;
	}

	public ImageLoader.ImageCache getImageCache() {
		return mImageCache;
	}
}
