/*
 * Stand-in for the host game SDK framework's IApplicationListener: the application hooks a plug-in
 * implements; the host calls them from its Application.
 */
package com.gs.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {

    void onProxyCreate(Application application);

    void onProxyAttachBaseContext(Application application, Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
