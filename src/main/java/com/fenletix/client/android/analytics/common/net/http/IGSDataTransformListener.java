/*
 * GSEventNet calls it on an OkHttp worker thread, never for timeouts.
 */
package com.fenletix.client.android.analytics.common.net.http;

/**
 * Receives the reply of a request parsed into T, or the reason it failed.
 */
public interface IGSDataTransformListener<T> {
    void onSuccess(T t);

    void onFailure(String msg);
}
