/*
 * Contract between a platform sign-in and the flows in ThirdCommon's subclasses.
 */
package com.synofen.overseasdk.third;

/**
 * Outcome of one third-party sign-in: the auth data on success, or a platform error code and a
 * message on failure. Exactly one of the two is called per request.
 */
public interface ThirdAuthCallback {
    void onSuccess(ThirdAuthData data);

    void onFailed(int code, String msg);
}
