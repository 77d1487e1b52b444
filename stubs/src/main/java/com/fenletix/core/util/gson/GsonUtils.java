/*
 * Stand-in for the host game SDK framework's GsonUtils: a two-method wrapper over Gson.
 */
package com.fenletix.core.util.gson;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }
}
