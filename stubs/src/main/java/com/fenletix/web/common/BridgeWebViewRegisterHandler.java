/*
 * Stand-in for the host game SDK framework's BridgeWebViewRegisterHandler: something that registers
 * JS bridge handlers on each new page's BridgeWebView (GSWebModule.addHandler). Does nothing here;
 * subclasses override registerHandler.
 */
package com.fenletix.web.common;

import com.fenletix.web.bridge.BridgeWebView;

public class BridgeWebViewRegisterHandler {

    public BridgeWebViewRegisterHandler() {
    }

    public void registerHandler(BridgeWebView webView) {
    }
}
