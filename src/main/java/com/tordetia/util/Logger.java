/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.tordetia.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "tordetia";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
