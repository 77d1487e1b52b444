/*
 * Stand-in for the host game SDK framework's LocationUtils: the client IP lookup. No network here:
 * it answers at once with the device's country, {"country_code":"<country>"}.
 */
package com.fenletix.core.util.env.location;

import com.fenletix.core.util.env.pool.EnvPool;
import com.fenletix.core.util.env.utils.callback.LocationCallback;

public class LocationUtils {
    private static final LocationUtils INSTANCE = new LocationUtils();

    public static LocationUtils getInstance() {
        return INSTANCE;
    }

    public void getClientIPInfo(LocationCallback callback) {
        String country = EnvPool.getInstance().getStringEnv("country", "");
        callback.onSuccess("{\"country_code\":\"" + country + "\"}");
    }
}
