/*
 * Stand-in for the host game SDK framework's GSPay: the host's pay module. Here it only keeps the
 * pay params of the purchase in progress, which the host sets before it calls the pay plug-in.
 */
package com.gs.sdk.plugin;

import com.gs.sdk.params.PayParams;

public class GSPay {
    private static final GSPay INSTANCE = new GSPay();

    private PayParams currPayParams;

    public static GSPay getInstance() {
        return INSTANCE;
    }

    /**
     * The current purchase; null when the host has set none.
     */
    public PayParams getCurrPayParams() {
        return currPayParams;
    }

    public void setCurrPayParams(PayParams currPayParams) {
        this.currPayParams = currPayParams;
    }
}
