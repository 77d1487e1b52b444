/*
 * Two-method result contract: onSuccess carries any payload, onFail a message.
 */
package com.synofen.google.pay.callback;

public interface CallBack<T> {
    //成功
    void onSuccess(int code,Object msg);
    //失败
    void onFail(int code, String msg);

}
