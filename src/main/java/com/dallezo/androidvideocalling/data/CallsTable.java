/*
 * Defines the SQLite table that stores call history and the two static hooks that create it or
 * rebuild it when the schema version changes. Column names and the integer codes for direction and
 * missed state are public constants, so callers can build rows and queries with the same names the
 * table was created with.
 */
package com.dallezo.androidvideocalling.data;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallsTable implements BaseColumns
{
    private static final Logger LOG = LoggerFactory.getLogger(CallsTable.class);

    public static final String TABLE_NAME = "calls";

    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_DIRECTION = "direction";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_DURATION = "duration";
    public static final String COLUMN_MISSED = "missed";

    /**
     * Pattern for the text stored in the time column; with fixed-width, largest-first fields,
     * sorting these strings as text also sorts them in time order.
     */
    public static final String TIMEZONE_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final int DIRECTION_OUTGOING = 0;
    public static final int DIRECTION_INCOMING = 1;

    public static final int CALL_NOT_MISSED = 0;
    public static final int CALL_MISSED = 1;

    /**
     * The _id column from BaseColumns is an auto-incrementing primary key; time is kept as text,
     * while direction and missed hold the integer codes above.
     */
    private static final String DATABASE_CREATE =
            "create table " + TABLE_NAME + "(" +
                BaseColumns._ID + " integer primary key autoincrement, " +
                COLUMN_NAME + " text, " +
                COLUMN_URL + " text, " +
                COLUMN_DIRECTION + " integer, " +
                COLUMN_TIME + " text, " +
                COLUMN_DURATION + " integer, " +
                COLUMN_MISSED + " integer" +
            ");";

    public static void onCreate(SQLiteDatabase database)
    {
        database.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        LOG.debug("Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // An upgrade keeps no rows: whatever the old and new versions are, the table is dropped
        // and then recreated empty through onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
