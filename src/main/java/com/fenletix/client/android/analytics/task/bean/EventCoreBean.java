/*
 * Row bean that GSAnalyticsCoreDBHelper builds from the cursor; _id is the key deleteCoreEvent
 * takes, as comma-joined ids.
 */
package com.fenletix.client.android.analytics.task.bean;

/**
 * One stored core event row: the row id and the event as a JSON string.
 */
public class EventCoreBean {
    private int _id;
    private String event;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
