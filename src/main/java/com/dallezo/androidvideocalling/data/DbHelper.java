/*
 * Opens the app's SQLite file and gives SQLiteOpenHelper the current schema version, so the
 * framework calls onCreate for a new file and onUpgrade when the stored version is older. Both
 * hooks hand the work to CallsTable inside a transaction.
 */
package com.dallezo.androidvideocalling.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DbHelper extends SQLiteOpenHelper
{
    private static final Logger LOG = LoggerFactory.getLogger(DbHelper.class);

    private static final String DATABASE_NAME = "androidvideocalling.sqlite";
    /**
     * Raising this number makes existing installs go through onUpgrade, which drops and recreates
     * the calls table.
     */
    private static final int DATABASE_VERSION = 2;

    public DbHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        LOG.trace("onCreate");
        db.beginTransaction();
        try
        {
            CallsTable.onCreate(db);
            // Reached only if creating the table did not throw; otherwise endTransaction in the
            // finally block rolls the work back.
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        LOG.debug("onUpgrade from " + oldVersion + " to " + newVersion);
        db.beginTransaction();
        try
        {
            CallsTable.onUpgrade(db, oldVersion, newVersion);
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }
}
