/*
 * Four public action overloads cover a text description or a JSON data payload, each with or
 * without extra top-level keys. All of them funnel into report, which builds the event and passes
 * its JSON text to SdkManager.onResult. The singleton holds no state, so one instance serves all
 * callers.
 */
package com.synofen.overseasdk.common;

import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.manager.SdkManager;

/**
 * Singleton that turns one tracking event into a JSON message and hands it to the SDK callback as
 * ACTION_REPORT (1100). SynofenSDK.actionReport reads "$event_type" and "$event_name" from it.
 * Every call builds its own JSONObject and makes no UI calls, so it may run on any thread.
 */
public class ActionReportTools {

    /**
     * Event type, e.g. "base", "account", "pay", "ticket". Read by SynofenSDK.actionReport.
     */
    public static final String KEY_EVENT_TYPE = "$event_type";
    /**
     * Event name, e.g. "event_login_guest". Read by SynofenSDK.actionReport.
     */
    public static final String KEY_EVENT_NAME = "$event_name";
    /**
     * "0" for success or shown, "1" for failure.
     */
    public static final String KEY_EVENT_STATUS = "$event_status";
    /**
     * Human-readable description.
     */
    public static final String KEY_EVENT_DESC = "$event_desc";
    /**
     * Structured payload, usually a parsed server response.
     */
    public static final String KEY_EVENT_DATA = "$event_data";

    public static ActionReportTools getInstance() {
        return ActionReportToolsHolder.INSTANCE;
    }

    /**
     * Holder idiom: the class loader creates INSTANCE once, on the first getInstance call, with no
     * explicit locking.
     */
    private static class ActionReportToolsHolder {
        private static final ActionReportTools INSTANCE = new ActionReportTools();
    }

    private ActionReportTools() {
    }

    public void action(String type, String event, String status, String desc) {
        report(type, event, status, desc, null, null);
    }

    public void action(String type, String event, String status, JSONObject data) {
        report(type, event, status, null, data, null);
    }

    /**
     * The keys of ext are merged into the top level of the event.
     */
    public void action(String type, String event, String status, String desc, JSONObject ext) {
        report(type, event, status, desc, null, ext);
    }

    public void action(String type, String event, String status, JSONObject data, JSONObject ext) {
        report(type, event, status, null, data, ext);
    }

    private void report(String type, String event, String status, String desc, JSONObject data, JSONObject ext) {
        // For action("account", "event_login_guest", "0", "ok") the event holds $event_type
        // "account", $event_name "event_login_guest", $event_status "0" and $event_desc "ok"; desc
        // and data are left out when null rather than written as null.
        JSONObject json = new JSONObject();
        // ext goes in first, so it cannot replace the fixed event keys.
        if (ext != null) {
            // putAll copies ext's entries into the new object, so the puts that follow never
            // change the caller's ext.
            json.putAll(ext);
        }
        json.put(KEY_EVENT_TYPE, type);
        json.put(KEY_EVENT_NAME, event);
        json.put(KEY_EVENT_STATUS, status);
        if (desc != null) {
            json.put(KEY_EVENT_DESC, desc);
        }
        if (data != null) {
            json.put(KEY_EVENT_DATA, data);
        }
        // Only the event identity is logged; the payload may hold a user token.
        Logger.showLogD("action report: " + type + " / " + event + " / " + status);
        SdkManager.getInstance().onResult(SynoFenConstants.ACTION_REPORT, json.toJSONString());
    }
}
