/*
 * Writes debug messages to Android's log under one fixed tag.
 */
package com.go247.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "go247";

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
