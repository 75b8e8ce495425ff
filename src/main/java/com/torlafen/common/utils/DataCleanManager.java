/*
 * Empties the app's internal cache, external cache and files directories while keeping each
 * directory itself.
 */
package com.torlafen.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除本应用的缓存和文件
 */
public class DataCleanManager {

    /**
     * 清除内部缓存 (/data/data/包名/cache)
     */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * 清除外部缓存 (/mnt/sdcard/Android/data/包名/cache)
     */
    public static void cleanExternalCache(Context context) {
        // Skipped unless external storage is mounted, so no external directory is touched when the
        // medium is absent.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * 清除 /data/data/包名/files 下的内容
     */
    public static void cleanFiles(Context context) {
        deleteFilesByDirectory(context.getFilesDir());
    }

    // 删除目录下的内容，目录本身保留
    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.isDirectory()) {
            // Subdirectories are emptied first because File.delete removes only empty directories;
            // a null or non-directory argument does nothing.
            for (File item : directory.listFiles()) {
                if (item.isDirectory()) {
                    deleteFilesByDirectory(item);
                }
                item.delete();
            }
        }
    }
}
