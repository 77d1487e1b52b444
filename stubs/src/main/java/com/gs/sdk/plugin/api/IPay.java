/*
 * Stand-in for the host game SDK framework's IPay: the interface of a pay plug-in.
 */
package com.gs.sdk.plugin.api;

import com.gs.sdk.params.PayParams;

public interface IPay {

    boolean isSupportMethod(String method);

    void pay(PayParams payParams);

    void setExtension(String extension);

    void delayInitSDK();
}
