/*
 * Stand-in for the host game SDK framework's FENLETIX singleton: it holds the game activity, reads
 * the app's pack params, hands every result a plug-in reports to all registered listeners, keeps
 * the activity callback the host forwards lifecycle events to, keeps the logged-in user result
 * (with the host's login step after "method_auth_user") and routes "web" calls to GSWebModule.
 */
package com.gs.sdk;

import android.app.Activity;
import android.util.Log;

import com.fenletix.core.util.pack.PackUtils;
import com.fenletix.web.GSWebModule;
import com.gs.sdk.base.IActivityCallback;
import com.gs.sdk.base.ISDKListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FENLETIX {
    private static final String TAG = "FENLETIX";
    private static final FENLETIX INSTANCE = new FENLETIX();

    private Activity context;
    private final List<ISDKListener> listeners = new CopyOnWriteArrayList<>();
    private IActivityCallback activityCallback;
    private UtResult utResult = new UtResult();

    public static FENLETIX getInstance() {
        return INSTANCE;
    }

    /**
     * The host gives the game activity here before it starts the plug-ins.
     */
    public void setContext(Activity activity) {
        this.context = activity;
    }

    public Activity getContext() {
        return context;
    }

    /**
     * Key app_id of the asset sdk_params.json.
     */
    public String getCommonAppId() {
        return PackUtils.getInstance().getSDKParams().getString("app_id", "");
    }

    /**
     * Key channel_store_id of the asset sdk_params.json.
     */
    public String getChannelStoreId() {
        return PackUtils.getInstance().getSDKParams().getString("channel_store_id", "");
    }

    /**
     * Key channel_name of the asset sdk_params.json.
     */
    public String getChannelName() {
        return PackUtils.getInstance().getSDKParams().getString("channel_name", "");
    }

    /**
     * Key app_version of the asset sdk_params.json.
     */
    public String getAppVersion() {
        return PackUtils.getInstance().getSDKParams().getString("app_version", "");
    }

    /**
     * Adds a listener; every listener added receives every result, in the order added.
     */
    public void setSDKListener(ISDKListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void setActivityCallback(IActivityCallback callback) {
        this.activityCallback = callback;
    }

    /**
     * The callback a plug-in set; the host part forwards the game activity's events to it.
     */
    public IActivityCallback getActivityCallback() {
        return activityCallback;
    }

    /**
     * Never null: the empty result while nobody is logged in.
     */
    public UtResult getUtResult() {
        return utResult;
    }

    /**
     * null clears the user (the empty result takes its place).
     */
    public void setUtResult(UtResult result) {
        this.utResult = result == null ? new UtResult() : result;
    }

    /**
     * Hands a success to every listener. A success (0, "method_auth_user", {"user_id","token"})
     * then runs the host's login step: the user result is set from it and (0, "method_login")
     * is reported.
     */
    public void onSuccessListenerResult(int code, String method, Object result) {
        Log.d(TAG, "onSuccess: " + code + ", " + method + ", " + result);
        for (ISDKListener listener : listeners) {
            listener.onSuccess(code, method, result);
        }
        if (code == 0 && "method_auth_user".equals(method)) {
            loginUser(result);
        }
    }

    /**
     * Hands a failure to every listener.
     */
    public void onFailListenerResult(int code, String method, String result) {
        Log.d(TAG, "onFail: " + code + ", " + method + ", " + result);
        for (ISDKListener listener : listeners) {
            listener.onFaile(code, method, result);
        }
    }

    /**
     * Module "web": "openWebView" opens params' url (with params' "params" map as query string)
     * on the game activity; "closeWebView" closes the current page. Other calls are only logged.
     */
    public void call(String module, String method, Map<String, Object> params) {
        Log.d(TAG, "call: " + module + "." + method + " " + params);
        if ("web".equals(module)) {
            if ("openWebView".equals(method)) {
                GSWebModule.getInstance().openWebView(getContext(), params);
            } else if ("closeWebView".equals(method)) {
                GSWebModule.getInstance().closeWebView();
            }
        }
    }

    /**
     * The host's login step (its own token check with its server is not rebuilt here): user id
     * and token are taken from the auth result, the user name is the user id.
     */
    private void loginUser(Object authResult) {
        String userId = "";
        String token = "";
        if (authResult instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) authResult;
            userId = map.get("user_id") == null ? "" : String.valueOf(map.get("user_id"));
            token = map.get("token") == null ? "" : String.valueOf(map.get("token"));
        } else if (authResult != null) {
            try {
                JSONObject json = new JSONObject(String.valueOf(authResult));
                userId = json.optString("user_id", "");
                token = json.optString("token", "");
            } catch (JSONException e) {
                Log.d(TAG, "auth result is no JSON object: " + authResult);
            }
        }
        setUtResult(new UtResult(userId, userId, token));
        JSONObject login = new JSONObject();
        try {
            login.put("user_id", userId);
            login.put("user_name", userId);
            login.put("token", token);
        } catch (JSONException e) {
            // put with a String name and String value does not fail
        }
        onSuccessListenerResult(0, "method_login", login.toString());
    }
}
