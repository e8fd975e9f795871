/*
 * Opens the fox.event SQLite database at version 1 and creates the event table when the file is
 * first created. onUpgrade is empty, so raising EventDbInfo.VERSION leaves existing tables
 * unchanged.
 */
package com.obnozo.trace;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class EventDbHelper extends SQLiteOpenHelper {

    public EventDbHelper(final Context context) {
        super(context, EventDbInfo.NAME, null, EventDbInfo.VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL(EventDbDao.SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }
}
