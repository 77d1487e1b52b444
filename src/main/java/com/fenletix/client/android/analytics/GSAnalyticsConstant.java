package com.fenletix.client.android.analytics;

/**
 * Constants of the analytics module.
 */
public class GSAnalyticsConstant {
    /**
     * Version written into sdk_version as Android_FENLETIX_V<version> (or Android_FENLETIX_HW_V<version>
     * for the overseas build).
     */
    public static final String GS_ANALYTICS_VERSION = "1.0.0";

    /**
     * Upload URL of the request being sent. Not final: the core and no-core net helpers write the
     * core or no-core host here just before each upload.
     */
    public static String COLLECT_URL = "";
}
