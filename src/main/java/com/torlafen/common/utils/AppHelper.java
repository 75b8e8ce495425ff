/*
 * Reports the combined byte size of the cache, external cache and files directories as readable
 * text.
 */
package com.torlafen.common.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class AppHelper {

    /**
     * 缓存大小（DataCleanManager 清除的内部缓存、外部缓存和 files 目录），形如 "1.25MB"
     */
    public static String getCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir())
                + getFolderSize(context.getFilesDir());
        // Units step at 1024: 1023 bytes gives "1023B", 1536 gives "1.50KB", 1048576 gives
        // "1.00MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.CHINA, "%.2fKB", size / 1024.0);
        }
        return String.format(Locale.CHINA, "%.2fMB", size / 1024.0 / 1024.0);
    }

    /**
     * Sums file lengths recursively; a null or missing path, such as an absent external cache
     * directory, counts as 0.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        for (File item : file.listFiles()) {
            size += getFolderSize(item);
        }
        return size;
    }
}
