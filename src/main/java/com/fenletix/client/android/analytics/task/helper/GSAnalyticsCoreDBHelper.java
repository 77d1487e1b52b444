/*
 * Binds the shared static helpers of GSAnalyticsDBOpenHelper to the core_event table and maps each
 * row to an EventCoreBean. Every call opens and closes the database itself, so the calls need no
 * setup beyond GSAnalyticsEventManager.init and can come in any order.
 */
package com.fenletix.client.android.analytics.task.helper;

import com.fenletix.client.android.analytics.task.bean.EventCoreBean;

import java.util.List;

/**
 * Stores core events until they are uploaded (table core_event of GSAnalyticsDBOpenHelper).
 */
public class GSAnalyticsCoreDBHelper {

    /**
     * Stores one event (a JSON string).
     *
     * @return the new row id
     */
    public static long insertCoreEvent(String json) {
        // Returns -1 when SQLite rejects the insert, as SQLiteDatabase.insert does.
        return GSAnalyticsDBOpenHelper.insert(GSAnalyticsDBOpenHelper.TABLE_CORE, json);
    }

    /**
     * @return every stored core event, oldest first
     */
    public static List<EventCoreBean> queryCoreEvents() {
        return GSAnalyticsDBOpenHelper.query(GSAnalyticsDBOpenHelper.TABLE_CORE,
                new GSAnalyticsDBOpenHelper.RowMapper<EventCoreBean>() {
                    @Override
                    public EventCoreBean map(int id, String event) {
                        EventCoreBean bean = new EventCoreBean();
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
    public static void deleteCoreEvent(String ids) {
        // Ids that match no row are ignored; the rest are removed in one statement.
        GSAnalyticsDBOpenHelper.delete(GSAnalyticsDBOpenHelper.TABLE_CORE, ids);
    }
}
