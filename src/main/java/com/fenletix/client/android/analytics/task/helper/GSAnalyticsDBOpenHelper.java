/*
 * SQLiteOpenHelper for gs_analytics.db, plus static insert, query and delete that the core and
 * no-core helpers call with their own table name. Each static call builds a fresh helper through
 * open(), does one operation and closes it in finally, so no connection is held between calls and
 * the caller has nothing to close. Rows pass through a RowMapper, so one query method fills either
 * bean type.
 */
package com.fenletix.client.android.analytics.task.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenletix.client.android.analytics.GSAnalyticsEventManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The event database: one table of core events and one of no-core events, each row an id and the
 * event as a JSON string. The static members below serve both tables: each opens the database with
 * the context given to GSAnalyticsEventManager.init and closes it again.
 */
public class GSAnalyticsDBOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "gs_analytics.db";
    /**
     * Version 1 with an empty onUpgrade: raising this number would run onUpgrade, which leaves
     * both tables as they are.
     */
    private static final int DB_VERSION = 1;

    public static final String TABLE_CORE = "core_event";
    public static final String TABLE_NO_CORE = "no_core_event";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_EVENT = "event";

    public GSAnalyticsDBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows, so an id kept for a
        // later delete cannot point at a newer event.
        db.execSQL("CREATE TABLE " + TABLE_CORE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_EVENT + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_NO_CORE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_EVENT + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Makes the bean of one stored row.
     */
    interface RowMapper<T> {
        T map(int id, String event);
    }

    private static GSAnalyticsDBOpenHelper open() {
        // Depends on GSAnalyticsEventManager.init having run, because the context comes from
        // there.
        return new GSAnalyticsDBOpenHelper(GSAnalyticsEventManager.getInstance().getContext());
    }

    /**
     * Stores one event (a JSON string) in table.
     *
     * @return the new row id
     */
    static long insert(String table, String json) {
        GSAnalyticsDBOpenHelper helper = open();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_EVENT, json);
            // The first getWritableDatabase on a new install runs onCreate, which makes both
            // tables.
            return helper.getWritableDatabase().insert(table, null, values);
        } finally {
            helper.close();
        }
    }

    /**
     * @return every event stored in table, oldest first
     */
    static <T> List<T> query(String table, RowMapper<T> mapper) {
        List<T> list = new ArrayList<>();
        GSAnalyticsDBOpenHelper helper = open();
        try {
            Cursor cursor = helper.getReadableDatabase().query(table, new String[]{COLUMN_ID, COLUMN_EVENT},
                    null, null, null, null, COLUMN_ID + " ASC");
            try {
                while (cursor.moveToNext()) {
                    // Columns are read by position, 0 for _id and 1 for event, matching the
                    // projection order above.
                    list.add(mapper.map(cursor.getInt(0), cursor.getString(1)));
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
     * Deletes the rows of table whose _id is in ids.
     *
     * @param ids comma-separated row ids, e.g. "3,7,9"
     */
    static void delete(String table, String ids) {
        // For "3,7,9" this gives three bind arguments and the clause "_id IN (?,?,?)", so each id
        // is bound as a value rather than pasted into the SQL.
        String[] idArray = ids.split(",");
        GSAnalyticsDBOpenHelper helper = open();
        try {
            helper.getWritableDatabase().delete(table, idInClause(idArray.length), idArray);
        } finally {
            helper.close();
        }
    }

    /**
     * "_id IN (?,?,...)" with one placeholder per id.
     */
    private static String idInClause(int count) {
        StringBuilder stringBuilder = new StringBuilder(COLUMN_ID).append(" IN (");
        for (int i = 0; i < count; i++) {
            // Only the first placeholder has no leading comma: count 3 gives "?,?,?".
            stringBuilder.append(i == 0 ? "?" : ",?");
        }
        return stringBuilder.append(")").toString();
    }
}
