/*
 * Stand-in for the host game SDK framework's web module callback: told when the current web page
 * is closed.
 */
package com.fenletix.web;

public interface IModuleCallback {

    void closeWebView();
}
