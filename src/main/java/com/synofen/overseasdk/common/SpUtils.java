/*
 * Reads and writes string and boolean values in two private SharedPreferences files: the SDK's
 * current file and the one left by the old SDK. Every accessor gets its file through getSp. getSp
 * falls back to the application held by GSUtils when no context is passed, so callers may pass
 * null once GSUtils has the application.
 */
package com.synofen.overseasdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenletix.core.util.GSUtils;

/**
 * SharedPreferences access. The SDK's own values live in the file SynoFenConstants.SYNOFEN_SDK;
 * the old SDK's values are read from and cleared in SynoFenConstants.OLD_SYNOFEN_SDK_SP_NAME.
 * A null context falls back to the application held by GSUtils; without one, reads return the
 * default and writes do nothing.
 */
public class SpUtils {

    public static String getSpString(Context context, String key, String def) {
        SharedPreferences sp = getSp(context, SynoFenConstants.SYNOFEN_SDK);
        return sp == null ? def : sp.getString(key, def);
    }

    public static void setSpString(Context context, String key, String value) {
        SharedPreferences sp = getSp(context, SynoFenConstants.SYNOFEN_SDK);
        if (sp != null) {
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so a read right after this sees the new value.
            sp.edit().putString(key, value).apply();
        }
    }

    public static boolean getSpBoolean(Context context, String key, boolean def) {
        SharedPreferences sp = getSp(context, SynoFenConstants.SYNOFEN_SDK);
        return sp == null ? def : sp.getBoolean(key, def);
    }

    public static void setSpBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = getSp(context, SynoFenConstants.SYNOFEN_SDK);
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public static String getOldSynoFenSDKSpString(Context context, String key, String def) {
        SharedPreferences sp = getSp(context, SynoFenConstants.OLD_SYNOFEN_SDK_SP_NAME);
        return sp == null ? def : sp.getString(key, def);
    }

    public static void setOldSynoFenSDKSpString(Context context, String key, String value) {
        SharedPreferences sp = getSp(context, SynoFenConstants.OLD_SYNOFEN_SDK_SP_NAME);
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    private static SharedPreferences getSp(Context context, String name) {
        // When GSUtils holds no application either, null is returned. Reads then give the caller's
        // default and writes are dropped without any error.
        Context ctx = context != null ? context : GSUtils.getInstance().getApplication();
        if (ctx == null) {
            return null;
        }
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
