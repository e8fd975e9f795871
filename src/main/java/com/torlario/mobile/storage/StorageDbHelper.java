/*
 * Opens fox_storage.db and creates its single context table, with key as a text primary key and
 * value as text.
 */
package com.torlario.mobile.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StorageDbHelper extends SQLiteOpenHelper {
    public StorageDbHelper(Context context) {
        super(context, DBConstants.DATABASE_NAME, null, DBConstants.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String str = "create table " + DBConstants.TABLE_NAME + "(key text primary key,value text);";
        db.execSQL(str);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when DATABASE_VERSION rises above the stored version, and drops the context
        // table.
        String str = "drop table if exists " + DBConstants.TABLE_NAME;
        db.execSQL(str);
    }
}
