/*
 * Keeps bitmaps in memory keyed by a string, held through soft references so the garbage collector
 * can reclaim them under memory pressure; get returns null both for an unknown key and for a
 * reclaimed entry.
 */
package com.torlafen.common.imageLoader;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
	/**
	 * The third constructor argument true puts the map in access order, so each get moves that
	 * entry to the end; nothing here limits the size or evicts entries.
	 */
	private Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new LinkedHashMap<String, SoftReference<Bitmap>>(
					10, 1.5f, true));// 保证多线程同步

	public Bitmap get(String id) {
		Bitmap bitmap = null;
		{
			SoftReference<Bitmap> ref = cache.get(id);
			if (ref == null)
				return null;
			bitmap = ref.get();
		}
		return bitmap;
	}

	public void put(String url, Bitmap bitmap) {
		cache.put(url, new SoftReference<Bitmap>(bitmap));
	}

	public void clear() {
		cache.clear();
	}
}
