/*
 * Measures and empties the app's internal and external cache folders, the external one only when
 * Android reports it. Sizes are summed recursively and formatted as text. Clearing deletes
 * everything inside the folders but keeps the folders themselves.
 */
package com.ixsalin.genzong.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's internal and external cache folders.
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        File external = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is not available, and then only the
        // internal size counts.
        if (external != null) {
            size += getFolderSize(external);
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        File external = context.getExternalCacheDir();
        if (external != null) {
            deleteContents(external);
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null on a read error, which then counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A directory is emptied before its own delete, because File.delete fails on a
            // directory that is not empty.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    /**
     * e.g. "0B", "512B", "1.50KB", "2.25MB".
     */
    private static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        // For example, 1536 bytes gives kb 1.5 and "1.50KB", and 1048576 bytes gives mb 1.0 and
        // "1.00MB".
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024);
    }
}
