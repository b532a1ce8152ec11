/*
 * Writes warnings and errors under the tag genzong; String.valueOf logs a null message as the text
 * "null".
 */
package com.ixsalin.genzong.utils;

import android.util.Log;

/**
 * Log lines under the app's tag.
 */
public class Logs {

    private static final String TAG = "genzong";

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
