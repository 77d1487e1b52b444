/*
 * Stand-in for the host game SDK framework's SDKParams: a flat set of named parameters (the pack
 * params of sdk_params.json, or what a host hands a special call) with typed getters.
 */
package com.fenletix.core.util.dev;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SDKParams {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Empty params.
     */
    public SDKParams() {
    }

    /**
     * The entries of the map (copied).
     */
    public SDKParams(Map<String, ?> values) {
        if (values != null) {
            this.values.putAll(values);
        }
    }

    /**
     * The top-level keys of a JSON object text; a nested object stays JSON (getString gives its
     * text).
     *
     * @throws IllegalArgumentException when the text is no JSON object
     */
    public SDKParams(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                if (value != JSONObject.NULL) {
                    values.put(key, value);
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a JSON object: " + json, e);
        }
    }

    /**
     * Sets one parameter, as a host would repack one (used by tests, e.g. gs_pbsdk2_show_login_ui).
     */
    public void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * The value as text; def when the key is absent.
     */
    public String getString(String key, String def) {
        Object value = values.get(key);
        return value == null ? def : String.valueOf(value);
    }

    /**
     * A number, or text holding an integer; def when absent or not an integer.
     */
    public int getInt(String key, int def) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return Integer.parseInt(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    /**
     * A boolean, or the text "true"/"false" (any case); def otherwise.
     */
    public boolean getBoolean(String key, boolean def) {
        Object value = values.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value != null) {
            String text = String.valueOf(value).trim();
            if ("true".equalsIgnoreCase(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text)) {
                return false;
            }
        }
        return def;
    }

    @Override
    public String toString() {
        return "SDKParams" + values;
    }
}
