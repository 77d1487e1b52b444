/*
 * Looks up per-service host settings in the "mainBody" section of the SDK config that ParamsUtil
 * loads. The singleton parses that section once in its constructor, and getHostParams returns the
 * object stored under services.<key>.
 */
package com.synofen.overseasdk.net;

import com.fenletix.core.util.fastjson.JSONObject;

public class HostUtil extends ParamsUtil {

    public static final String _HOST_SERVERS = "services";

    private JSONObject hostParams = new JSONObject();
    private JSONObject servers = new JSONObject();
    /**
     * Shadows the inherited params, so inside this class the name means the object from the last
     * lookup.
     */
    private JSONObject params = new JSONObject();



    private static class SingletonHolder {
        private static final HostUtil instance = new HostUtil();
    }

    public static HostUtil getInstance() {
        return HostUtil.SingletonHolder.instance;
    }

    /**
     * Runs after the ParamsUtil field initializer, so the inherited config is already loaded when
     * getAssetObject reads it.
     */
    public HostUtil() {
        hostParams = getAssetObject("mainBody");
    }

    public JSONObject getHostParams(String key) {
        if (hostParams.containsKey(_HOST_SERVERS)) {
            servers = hostParams.getJSONObject(_HOST_SERVERS);
            if (servers != null) {
                if (servers.containsKey(key)) {
                    params = servers.getJSONObject(key);
                    if (params == null) {
                        params = new JSONObject();
                    }
                }
            }
        }
        // When services or the key is absent, this returns the object from the previous match, or
        // an empty one if nothing has matched yet.
        return params;
    }

}
