package com.fenletix.client.android.analytics.task.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The event database: one table of core events and one of no-core events, each row an id and the
 * event as a JSON string.
 */
public class GSAnalyticsDBOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "gs_analytics.db";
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
        db.execSQL("CREATE TABLE " + TABLE_CORE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_EVENT + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_NO_CORE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_EVENT + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * "_id IN (?,?,...)" with one placeholder per id.
     */
    static String idInClause(int count) {
        StringBuilder stringBuilder = new StringBuilder(COLUMN_ID).append(" IN (");
        for (int i = 0; i < count; i++) {
            stringBuilder.append(i == 0 ? "?" : ",?");
        }
        return stringBuilder.append(")").toString();
    }
}
