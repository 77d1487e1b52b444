/*
 * Stand-in for the host game SDK framework's LogUtils: debug lines go to android.util.Log.
 */
package com.gs.sdk.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "FENLETIX";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
