/* Stand-in for AIHelp's AIHelpSupport: records every call in static state that tests can read, and reports initialization as successful on the main looper. No network, no support UI. */
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.aihelp.config.UserConfig;
import net.aihelp.event.Acknowledgment;
import net.aihelp.event.AsyncEventListener;
import net.aihelp.event.EventType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class AIHelpSupport
{
    /**
     * What INITIALIZATION listeners receive.
     */
    private static final String INIT_RESULT = "{\"isSuccess\":true,\"message\":\"initialized\"}";

    private static final Acknowledgment ACKNOWLEDGMENT = new Acknowledgment()
    {
    };

    private static final Map<EventType, List<AsyncEventListener>> LISTENERS = new EnumMap<>(EventType.class);
    private static String domain;
    private static String appId;
    private static boolean initialized;
    private static String language;
    private static String userId;
    private static UserConfig lastUserConfig;
    private static String shownEntrance;
    private static int showCount;

    private AIHelpSupport()
    {
    }

    /**
     * Remembers domain and app id; on the main looper the SDK then counts as initialized and every
     * INITIALIZATION listener receives {"isSuccess":true,...}.
     */
    public static void initialize(Context context, String domain, String appId)
    {
        // The context is not used in this stub, unlike AIHelp, whose initialize needs it to set up
        // the SDK.
        synchronized (AIHelpSupport.class)
        {
            AIHelpSupport.domain = domain;
            AIHelpSupport.appId = appId;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                List<AsyncEventListener> listeners;
                synchronized (AIHelpSupport.class)
                {
                    initialized = true;
                    listeners = listenersFor(EventType.INITIALIZATION);
                }
                for (AsyncEventListener listener : listeners)
                {
                    listener.onAsyncEventReceived(INIT_RESULT, ACKNOWLEDGMENT);
                }
            }
        });
    }

    /**
     * A listener registered for INITIALIZATION after initialization finished receives the result
     * on the main looper as well.
     */
    public static void registerAsyncEventListener(EventType eventType, final AsyncEventListener listener)
    {
        boolean lateInit;
        synchronized (AIHelpSupport.class)
        {
            List<AsyncEventListener> list = LISTENERS.get(eventType);
            if (list == null)
            {
                list = new ArrayList<>();
                LISTENERS.put(eventType, list);
            }
            list.add(listener);
            lateInit = eventType == EventType.INITIALIZATION && initialized;
        }
        if (lateInit)
        {
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    listener.onAsyncEventReceived(INIT_RESULT, ACKNOWLEDGMENT);
                }
            });
        }
    }

    public static synchronized void updateSDKLanguage(String sdkLanguage)
    {
        language = sdkLanguage;
    }

    public static synchronized void login(String loginUserId)
    {
        userId = loginUserId;
    }

    /**
     * Forgets the logged-in user id.
     */
    public static synchronized void logout()
    {
        userId = null;
    }

    public static synchronized void updateUserInfo(UserConfig userConfig)
    {
        lastUserConfig = userConfig;
    }

    /**
     * Records the entrance id instead of opening the support panel.
     */
    public static synchronized void show(String entranceId)
    {
        shownEntrance = entranceId;
        showCount++;
    }

    // ------------------------------------------------------------------ test hooks

    public static synchronized String getDomain()
    {
        return domain;
    }

    public static synchronized String getAppId()
    {
        return appId;
    }

    /**
     * True once the INITIALIZATION event has been delivered.
     */
    public static synchronized boolean isInitialized()
    {
        return initialized;
    }

    public static synchronized String getLanguage()
    {
        return language;
    }

    /**
     * The id given to the last login, or null after logout (or before any login).
     */
    public static synchronized String getUserId()
    {
        return userId;
    }

    public static synchronized UserConfig getLastUserConfig()
    {
        return lastUserConfig;
    }

    /**
     * The entrance id of the last show call, or null.
     */
    public static synchronized String getShownEntrance()
    {
        return shownEntrance;
    }

    public static synchronized int getShowCount()
    {
        return showCount;
    }

    /**
     * Forgets listeners and every recorded call.
     */
    public static synchronized void reset()
    {
        LISTENERS.clear();
        domain = null;
        appId = null;
        initialized = false;
        language = null;
        userId = null;
        lastUserConfig = null;
        shownEntrance = null;
        showCount = 0;
    }

    private static List<AsyncEventListener> listenersFor(EventType eventType)
    {
        List<AsyncEventListener> list = LISTENERS.get(eventType);
        return list != null ? new ArrayList<>(list) : new ArrayList<AsyncEventListener>();
    }
}
