/*
 * Stand-in for the host game SDK framework's GSUtils: keeps the Application a plug-in's
 * IApplicationListener received, for the SDK code that needs a Context early.
 */
package com.fenletix.core.util;

import android.app.Activity;
import android.app.Application;

import com.gs.sdk.FENLETIX;

public class GSUtils {
    private static final GSUtils INSTANCE = new GSUtils();

    private Application application;

    public static GSUtils getInstance() {
        return INSTANCE;
    }

    public void initWithApplication(Application application) {
        this.application = application;
    }

    /**
     * Before initWithApplication: the game activity's application if FENLETIX holds one, else null.
     */
    public Application getApplication() {
        if (application != null) {
            return application;
        }
        Activity activity = FENLETIX.getInstance().getContext();
        return activity == null ? null : activity.getApplication();
    }
}
