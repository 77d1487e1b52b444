/* Stand-in for the Facebook SDK's FacebookSdk: the app id from the app's manifest meta-data and the auto-log setting (always on). */
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class FacebookSdk
{
    /**
     * Manifest meta-data key that holds the app id.
     */
    private static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

    private static volatile Context applicationContext;

    private FacebookSdk()
    {
    }

    /**
     * Remembers the app's context. LoginManager calls it on login; without it the running
     * application (android.app.ActivityThread.currentApplication()) is used.
     */
    public static void setApplicationContext(Context context)
    {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    public static Context getApplicationContext()
    {
        // The Facebook SDK throws when it has not been initialized; this stub instead falls back
        // to the running application.
        if (applicationContext == null)
        {
            try
            {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context)
                {
                    applicationContext = (Context) app;
                }
            }
            catch (Exception ignored)
            {
                // no running application: stays null
            }
        }
        return applicationContext;
    }

    /**
     * The application meta-data com.facebook.sdk.ApplicationId as text, or null when it or the
     * context is missing.
     */
    @SuppressWarnings("deprecation")
    public static String getApplicationId()
    {
        Context context = getApplicationContext();
        if (context == null)
        {
            return null;
        }
        try
        {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData != null ? metaData.get(APPLICATION_ID_PROPERTY) : null;
            return value != null ? String.valueOf(value) : null;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return null;
        }
    }

    /**
     * Always true.
     */
    public static boolean getAutoLogAppEventsEnabled()
    {
        // The Facebook SDK reads this from a manifest flag and a setter; this stub ignores both.
        return true;
    }
}
