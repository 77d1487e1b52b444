/*
 * Stand-in for the host game SDK framework's ISDKListener: receives every result that is reported
 * through FENLETIX (code, method name, result).
 */
package com.gs.sdk.base;

public interface ISDKListener {

    void onSuccess(int code, String method, Object result);

    void onFaile(int code, String method, String result);
}
