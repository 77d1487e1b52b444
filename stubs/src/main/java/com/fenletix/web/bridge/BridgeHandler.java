/*
 * Stand-in for the host game SDK framework's JS bridge handler: native code the page's script calls
 * by name, with its data and a function to answer through.
 */
package com.fenletix.web.bridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
