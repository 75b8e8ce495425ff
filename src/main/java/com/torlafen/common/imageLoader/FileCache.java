/*
 * Wraps the image loader's per-app cache directory as a lazily built singleton; clear deletes the
 * directory's direct entries and returns quietly when listing fails.
 */
package com.torlafen.common.imageLoader;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 图片的文件缓存（图片加载器的磁盘缓存目录）
 */
public class FileCache {

	private static FileCache instance;
	private File cacheDir;

	private FileCache(Context context) {
		cacheDir = StorageUtils.getIndividualCacheDirectory(context);
	}

	public static synchronized FileCache getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context so the singleton never holds the calling Activity.
			instance = new FileCache(context.getApplicationContext());
		}
		return instance;
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}
}
