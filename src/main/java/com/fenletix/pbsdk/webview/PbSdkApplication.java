package com.fenletix.pbsdk.webview;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.gs.sdk.IApplicationListener;
import com.fenletix.core.util.GSUtils;
import com.synofen.overseasdk.SynoFenSdk;

/**
 * Application hook that prepares the SDK utilities and SynoFen before any payment or account
 * call.
 */
public class PbSdkApplication implements IApplicationListener {
    @Override
    public void onProxyCreate(Application application) {
        GSUtils.getInstance().initWithApplication(application);
        SynoFenSdk.getInstance().initDefaultConfig(application);
        // Runs after SynoFen's default config. The order is GS utils, then SynoFen, then the
        // listener.
        SynofenSDK.getInstance().setOnGSlistener();
    }

    @Override
    public void onProxyAttachBaseContext(Application application, Context base) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyTerminate() {

    }
}
