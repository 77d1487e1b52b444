/* Stand-in for the Facebook SDK's FetchedAppSettings: the locally held settings of one Facebook app id. */
package com.facebook.internal;

public final class FetchedAppSettings
{
    private final String applicationId;

    FetchedAppSettings(String applicationId)
    {
        this.applicationId = applicationId;
    }

    @Override
    public String toString()
    {
        return "FetchedAppSettings{applicationId=" + applicationId + "}";
    }
}
