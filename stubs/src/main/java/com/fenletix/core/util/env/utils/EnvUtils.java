/*
 * Stand-in for the host game SDK framework's EnvUtils: one device/environment value by key, as
 * text. It answers from the same values as EnvPool.
 */
package com.fenletix.core.util.env.utils;

import com.fenletix.core.util.env.pool.EnvPool;

public class EnvUtils {
    private static final EnvUtils INSTANCE = new EnvUtils();

    public static EnvUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The value of key (e.g. language, device_id, soneid, root, is_emulator); def when unknown.
     */
    public String getStringFromEnv(String key, String def) {
        return EnvPool.getInstance().getStringEnv(key, def);
    }
}
