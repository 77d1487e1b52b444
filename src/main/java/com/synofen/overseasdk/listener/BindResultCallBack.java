/*
 * Callback that reports a bind outcome as either a success message or a failure code with a
 * message.
 */
package com.synofen.overseasdk.listener;

public interface BindResultCallBack {
    void onSuccess(String msg);

    void onFail(int code, String msg);
}
