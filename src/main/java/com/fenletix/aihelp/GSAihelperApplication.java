/*
 * Initializes the AIHelp customer-service SDK in onProxyCreate. The domain and app ID come from
 * the SDK params under gs_aihelp_ai_domain and gs_aihelp_ai_app_id, and are empty strings when
 * absent. A listener is then registered that only logs the initialization result. The other
 * lifecycle callbacks do nothing.
 */
package com.fenletix.aihelp;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.gs.sdk.IApplicationListener;
import com.fenletix.core.util.log.GSLogger;
import com.fenletix.core.util.pack.PackUtils;

import net.aihelp.event.Acknowledgment;
import net.aihelp.event.AsyncEventListener;
import net.aihelp.event.EventType;
import net.aihelp.init.AIHelpSupport;

/**
 * 初始化客服
 */
public class GSAihelperApplication implements IApplicationListener {

    public static boolean booleanInit = false;
    private Bundle bundle;

    @Override
    public void onProxyCreate(Application application) {
        AIHelpSupport.initialize(application, PackUtils.getInstance().getSDKParams().getString("gs_aihelp_ai_domain", ""), PackUtils.getInstance().getSDKParams().getString("gs_aihelp_ai_app_id", ""));
        // The listener is registered right after initialize. It never uses its acknowledgment
        // handler, so the result string reaches only the debug log.
        AIHelpSupport.registerAsyncEventListener(
                EventType.INITIALIZATION,
                new AsyncEventListener() {
                    @Override
                    public void onAsyncEventReceived(String result, Acknowledgment acknowledgmentHandler) {
                        GSLogger.d("Aihelp", "客服初始化结果：【" + result + "】");
                    }
                });
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyAttachBaseContext(Application application, Context base) {

    }

    @Override
    public void onProxyTerminate() {

    }
}
