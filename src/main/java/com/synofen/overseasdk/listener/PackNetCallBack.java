/*
 * Callback for a network request: a raw response string on success, or a code and a message on
 * failure.
 */
package com.synofen.overseasdk.listener;

public interface PackNetCallBack {
    void success(String response);

    void failed(int code, String msg);
}
