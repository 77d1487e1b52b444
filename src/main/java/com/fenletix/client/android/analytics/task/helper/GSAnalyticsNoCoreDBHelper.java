package com.fenletix.client.android.analytics.task.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenletix.client.android.analytics.GSAnalyticsEventManager;
import com.fenletix.client.android.analytics.task.bean.EventNoCoreBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores no-core events until they are uploaded. The database is opened with the context given to
 * GSAnalyticsEventManager.init and closed again after each call.
 */
public class GSAnalyticsNoCoreDBHelper {

    /**
     * Stores one event (a JSON string).
     *
     * @return the new row id
     */
    public static long insertNoCoreEvent(String json) {
        GSAnalyticsDBOpenHelper helper = new GSAnalyticsDBOpenHelper(GSAnalyticsEventManager.getInstance().getContext());
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(GSAnalyticsDBOpenHelper.COLUMN_EVENT, json);
            return db.insert(GSAnalyticsDBOpenHelper.TABLE_NO_CORE, null, values);
        } finally {
            helper.close();
        }
    }

    /**
     * @return every stored no-core event, oldest first
     */
    public static List<EventNoCoreBean> queryNoCoreEvents() {
        List<EventNoCoreBean> list = new ArrayList<>();
        GSAnalyticsDBOpenHelper helper = new GSAnalyticsDBOpenHelper(GSAnalyticsEventManager.getInstance().getContext());
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query(GSAnalyticsDBOpenHelper.TABLE_NO_CORE,
                    new String[]{GSAnalyticsDBOpenHelper.COLUMN_ID, GSAnalyticsDBOpenHelper.COLUMN_EVENT},
                    null, null, null, null, GSAnalyticsDBOpenHelper.COLUMN_ID + " ASC");
            try {
                while (cursor.moveToNext()) {
                    EventNoCoreBean bean = new EventNoCoreBean();
                    bean.set_id(cursor.getInt(0));
                    bean.setEvent(cursor.getString(1));
                    list.add(bean);
                }
            } finally {
                cursor.close();
            }
        } finally {
            helper.close();
        }
        return list;
    }

    /**
     * Deletes the rows whose _id is in ids.
     *
     * @param ids comma-separated row ids, e.g. "3,7,9"
     */
    public static void deleteNoCoreEvent(String ids) {
        String[] idArray = ids.split(",");
        GSAnalyticsDBOpenHelper helper = new GSAnalyticsDBOpenHelper(GSAnalyticsEventManager.getInstance().getContext());
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete(GSAnalyticsDBOpenHelper.TABLE_NO_CORE,
                    GSAnalyticsDBOpenHelper.idInClause(idArray.length), idArray);
        } finally {
            helper.close();
        }
    }
}
