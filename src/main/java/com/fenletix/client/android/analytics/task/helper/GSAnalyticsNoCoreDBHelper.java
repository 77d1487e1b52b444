/*
 * Binds the shared static helpers of GSAnalyticsDBOpenHelper to the no_core_event table and maps
 * each row to an EventNoCoreBean. Every call opens and closes the database itself, so the calls
 * need no setup beyond GSAnalyticsEventManager.init and can come in any order.
 */
package com.fenletix.client.android.analytics.task.helper;

import com.fenletix.client.android.analytics.task.bean.EventNoCoreBean;

import java.util.List;

/**
 * Stores no-core events until they are uploaded (table no_core_event of GSAnalyticsDBOpenHelper).
 */
public class GSAnalyticsNoCoreDBHelper {

    /**
     * Stores one event (a JSON string).
     *
     * @return the new row id
     */
    public static long insertNoCoreEvent(String json) {
        // Returns -1 when SQLite rejects the insert, as SQLiteDatabase.insert does.
        return GSAnalyticsDBOpenHelper.insert(GSAnalyticsDBOpenHelper.TABLE_NO_CORE, json);
    }

    /**
     * @return every stored no-core event, oldest first
     */
    public static List<EventNoCoreBean> queryNoCoreEvents() {
        return GSAnalyticsDBOpenHelper.query(GSAnalyticsDBOpenHelper.TABLE_NO_CORE,
                new GSAnalyticsDBOpenHelper.RowMapper<EventNoCoreBean>() {
                    @Override
                    public EventNoCoreBean map(int id, String event) {
                        EventNoCoreBean bean = new EventNoCoreBean();
                        bean.set_id(id);
                        bean.setEvent(event);
                        return bean;
                    }
                });
    }

    /**
     * Deletes the rows whose _id is in ids.
     *
     * @param ids comma-separated row ids, e.g. "3,7,9"
     */
    public static void deleteNoCoreEvent(String ids) {
        // Ids that match no row are ignored; the rest are removed in one statement.
        GSAnalyticsDBOpenHelper.delete(GSAnalyticsDBOpenHelper.TABLE_NO_CORE, ids);
    }
}
