/*
 * Single-method callback that reports an integer result code together with a message.
 */
package com.synofen.overseasdk.listener;

public interface SynoFenCallBack {
    void onResult(int code, String msg);

}
