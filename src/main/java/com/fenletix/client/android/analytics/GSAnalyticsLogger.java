/*
 * Thin wrappers over Log.d that pick the tag, so file, core and no-core messages can be filtered
 * apart in logcat; all output is at debug level.
 */
package com.fenletix.client.android.analytics;

import android.util.Log;

/**
 * Log output of the analytics module, one tag per kind of message.
 */
public class GSAnalyticsLogger {
    private static final String TAG_FILE = "GSAnalytics";
    private static final String TAG_CORE = "GSAnalytics-Core";
    private static final String TAG_NO_CORE = "GSAnalytics-NoCore";

    public static void logFile(String msg) {
        Log.d(TAG_FILE, msg);
    }

    public static void logCore(String msg) {
        Log.d(TAG_CORE, msg);
    }

    public static void logNoCore(String msg) {
        Log.d(TAG_NO_CORE, msg);
    }
}
