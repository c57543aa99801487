/*
 * Exposes the calls table of DbHelper's database through a ContentProvider. Query, insert, update
 * and delete all act on that one table whatever Uri they are given. Every write notifies
 * CALLS_URI, and cursors from query watch that same Uri, so open lists re-query after any change.
 * onCreate only builds the helper; the database is opened on the first getReadableDatabase or
 * getWritableDatabase call.
 */
package com.dallezo.androidvideocalling.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves the recent calls stored by DbHelper in the calls table.
 */
public class AppContentProvider extends ContentProvider
{
    private static final Logger LOG = LoggerFactory.getLogger(AppContentProvider.class);

    public static final String AUTHORITY = "com.dallezo.androidvideocalling.provider";

    public static final Uri CALLS_URI = Uri.parse("content://" + AUTHORITY + "/" + CallsTable.TABLE_NAME);

    private DbHelper mDbHelper;

    @Override
    public boolean onCreate()
    {
        mDbHelper = new DbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // The sort order may carry a LIMIT clause, so it is handed to SQLite as it is.
        Cursor cursor = mDbHelper.getReadableDatabase().query(CallsTable.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the cursor on CALLS_URI ties it to the notifyChange calls in insert, delete
        // and update.
        cursor.setNotificationUri(getContext().getContentResolver(), CALLS_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        // insertOrThrow throws on failure instead of returning -1, so the notification and
        // returned Uri only follow a stored row; for example, row id 7 gives CALLS_URI/7.
        long id = mDbHelper.getWritableDatabase().insertOrThrow(CallsTable.TABLE_NAME, null, values);
        LOG.debug("insert(), id=" + id);
        getContext().getContentResolver().notifyChange(CALLS_URI, null);
        return ContentUris.withAppendedId(CALLS_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        // A null selection deletes every row, and the change is notified even when count is zero.
        int count = mDbHelper.getWritableDatabase().delete(CallsTable.TABLE_NAME, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(CALLS_URI, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int count = db.update(CallsTable.TABLE_NAME, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(CALLS_URI, null);
        return count;
    }
}
