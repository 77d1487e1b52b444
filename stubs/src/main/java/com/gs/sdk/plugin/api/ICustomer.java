/*
 * Stand-in for the host game SDK framework's ICustomer: the interface of a customer-service plug-in.
 */
package com.gs.sdk.plugin.api;

public interface ICustomer {

    void openService();

    void openService(String token);

    void delayInitSDK();

    boolean isSupportMethod(String method);
}
