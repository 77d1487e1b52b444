/*
 * GSEventNet calls it only for InterruptedIOException, on an OkHttp thread.
 */
package com.fenletix.client.android.analytics.task;

/**
 * Told when an upload task timed out.
 */
public interface GSAnalyticsTaskListener {
    void onTaskFailure(String message);
}
