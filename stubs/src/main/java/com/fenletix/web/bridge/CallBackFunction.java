/*
 * Stand-in for the host game SDK framework's JS bridge answer function.
 */
package com.fenletix.web.bridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
