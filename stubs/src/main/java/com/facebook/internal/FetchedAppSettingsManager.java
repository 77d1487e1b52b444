/* Stand-in for the Facebook SDK's FetchedAppSettingsManager: settings count as held locally for every non-empty app id. No network. */
package com.facebook.internal;

public final class FetchedAppSettingsManager
{
    private FetchedAppSettingsManager()
    {
    }

    /**
     * Settings for the app id, or null when the id is null or empty.
     */
    public static FetchedAppSettings getAppSettingsWithoutQuery(String applicationId)
    {
        if (applicationId == null || applicationId.isEmpty())
        {
            return null;
        }
        // Unlike the Facebook SDK, this answers without any earlier fetch.
        return new FetchedAppSettings(applicationId);
    }
}
