/*
 * Stand-in for the host game SDK framework's LocationCallback: the answer of
 * LocationUtils.getClientIPInfo.
 */
package com.fenletix.core.util.env.utils.callback;

public interface LocationCallback {

    void onSuccess(String ipInfo);

    void onFailed(String err);
}
