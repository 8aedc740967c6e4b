/*
 * Sends error messages, with an optional throwable, to the Android log under one fixed tag.
 */
package com.MIRIVO.sphhd.widget.crop;

/**
 * Sphhd Log
 *
 */
public class Log {
    private static final String TAG = "sph-crop";

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable e) {
        android.util.Log.e(TAG, msg, e);
    }
}
