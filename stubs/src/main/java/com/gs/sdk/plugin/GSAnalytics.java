/*
 * Stand-in for the host game SDK framework's GSAnalytics: the host's analytics reporting. Here each
 * call is logged and recorded as one readable line in getEvents(), so the host part can see what
 * arrived; nothing is sent anywhere.
 */
package com.gs.sdk.plugin;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GSAnalytics {
    private static final String TAG = "GSAnalytics";
    private static final GSAnalytics INSTANCE = new GSAnalytics();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<String> events = new CopyOnWriteArrayList<>();

    public static GSAnalytics getInstance() {
        return INSTANCE;
    }

    /**
     * Recorded as "payComplete orderId=.. productId=.. price=.. currencyCode=.. json=..".
     */
    public void payComplete(String orderId, String productId, String price, String currencyCode, String json) {
        record("payComplete " + payText(orderId, productId, price, currencyCode, json));
    }

    /**
     * Recorded as "payFailed orderId=.. productId=.. price=.. currencyCode=.. json=..".
     */
    public void payFailed(String orderId, String productId, String price, String currencyCode, String json) {
        record("payFailed " + payText(orderId, productId, price, currencyCode, json));
    }

    /**
     * Recorded as "event &lt;eventName&gt; &lt;params as JSON&gt;".
     */
    public void event(String eventName, Map<String, Object> params) {
        record("event " + eventName + " " + gson.toJson(params));
    }

    /**
     * Every call so far, oldest first. The live list: the host part may clear it.
     */
    public List<String> getEvents() {
        return events;
    }

    private String payText(String orderId, String productId, String price, String currencyCode, String json) {
        return "orderId=" + orderId + " productId=" + productId + " price=" + price
                + " currencyCode=" + currencyCode + " json=" + json;
    }

    private void record(String line) {
        Log.d(TAG, line);
        events.add(line);
    }
}
