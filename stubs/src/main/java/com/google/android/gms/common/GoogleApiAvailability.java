/* Stand-in for Play services' GoogleApiAvailability: Play services always count as installed and usable. */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability
{
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability()
    {
    }

    public static GoogleApiAvailability getInstance()
    {
        return INSTANCE;
    }

    /**
     * Always ConnectionResult.SUCCESS.
     */
    public int isGooglePlayServicesAvailable(Context context)
    {
        // The context is ignored here, unlike the library, which checks the Play services
        // installed on the device.
        return ConnectionResult.SUCCESS;
    }
}
