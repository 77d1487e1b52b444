/*
 * Lazily created singleton that keeps the application context for the event database and builds
 * the upload hosts on request. init must run before GSAnalyticsDBOpenHelper opens the database,
 * because that helper takes its context from getContext(). getHostBean reads the pack params
 * afresh on each call, so hosts changed in PackUtils take effect on the next upload.
 */
package com.fenletix.client.android.analytics;

import android.content.Context;

import com.fenletix.core.util.pack.PackUtils;

/**
 * Entry point of the analytics module. Holds the Context the event database is opened with and
 * gives the collection hosts read from the pack params.
 */
public class GSAnalyticsEventManager {
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile GSAnalyticsEventManager instance;

    private Context context;

    private GSAnalyticsEventManager() {
    }

    public static GSAnalyticsEventManager getInstance() {
        if (instance == null) {
            synchronized (GSAnalyticsEventManager.class) {
                if (instance == null) {
                    // Checked again inside the lock, so two threads that both pass the first check
                    // still create only one instance.
                    instance = new GSAnalyticsEventManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must be called before the event database is used. The application context is kept.
     */
    public void init(Context context) {
        // Taking the application context keeps an Activity passed in from being held for the life
        // of the singleton.
        this.context = context.getApplicationContext();
    }

    /**
     * @return the context passed to init, or null before init
     */
    public Context getContext() {
        return context;
    }

    /**
     * This plug-in is the overseas build, so sdk_version carries the HW prefix.
     */
    public boolean isOverSea() {
        return true;
    }

    /**
     * Reads the hosts from the pack params analytics_core_host and analytics_no_core_host on every
     * call. A missing key gives an empty string.
     */
    public HostBean getHostBean() {
        HostBean hostBean = new HostBean();
        hostBean.setCoreHost(PackUtils.getInstance().getSDKParams().getString("analytics_core_host", ""));
        hostBean.setNoCoreHost(PackUtils.getInstance().getSDKParams().getString("analytics_no_core_host", ""));
        return hostBean;
    }

    /**
     * Full upload URLs for core (and realTime) events and for no-core events.
     */
    public static class HostBean {
        private String coreHost;
        private String noCoreHost;

        public String getCoreHost() {
            return coreHost;
        }

        public void setCoreHost(String coreHost) {
            this.coreHost = coreHost;
        }

        public String getNoCoreHost() {
            return noCoreHost;
        }

        public void setNoCoreHost(String noCoreHost) {
            this.noCoreHost = noCoreHost;
        }
    }
}
