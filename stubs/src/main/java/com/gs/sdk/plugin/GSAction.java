/*
 * Stand-in for the host game SDK framework's GSAction: the host's channel event reporting. Here each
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

public class GSAction {
    private static final String TAG = "GSAction";
    private static final GSAction INSTANCE = new GSAction();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<String> events = new CopyOnWriteArrayList<>();

    public static GSAction getInstance() {
        return INSTANCE;
    }

    /**
     * Recorded as "channelEvent &lt;eventType&gt; &lt;eventName&gt; &lt;params as JSON&gt;".
     */
    public void channelEvent(String eventType, String eventName, Map<String, Object> params) {
        String line = "channelEvent " + eventType + " " + eventName + " " + gson.toJson(params);
        Log.d(TAG, line);
        events.add(line);
    }

    /**
     * Every call so far, oldest first. The live list: the host part may clear it.
     */
    public List<String> getEvents() {
        return events;
    }
}
