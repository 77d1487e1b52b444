package com.fenletix.client.android.analytics;

/**
 * Result of one upload by the core or no-core net helper.
 */
public interface OnNetResponseListener {
    /**
     * The server returned result 0; the uploaded rows are already deleted.
     */
    void onPushSuccess();

    /**
     * The server answered with a result other than 0; the rows stay stored.
     */
    void onPushEorr(String msg);

    /**
     * The request failed or timed out; the rows stay stored.
     */
    void onPushFailed();
}
