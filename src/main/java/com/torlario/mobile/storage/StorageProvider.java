/*
 * Exposes the context table of fox_storage.db as a ContentProvider, which LocalStorage reaches
 * through a ContentResolver. query, insert, update and delete pass the caller's projection,
 * selection and values straight to SQLiteDatabase on that table, opening the database through
 * StorageDbHelper.
 */
package com.torlario.mobile.storage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import fox.core.Platform;
import fox.core.util.AppUtils;

public class StorageProvider extends ContentProvider {

    private static final int CONTEXT = 1;
    private static final int CONTEXT_KEY = 2;
    private static final int CONTEXT_VALUE = 3;
    private static final UriMatcher Urimatcher;
    private StorageDbHelper dbHelper;

    static {
        // Runs when the class loads and calls getAuthority, so Platform's application context must
        // be available by then; # in a pattern matches a numeric path segment.
        Urimatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // context表的整张表的操作，因此使用context匹配
        Urimatcher.addURI(getAuthority(), DBConstants.TABLE_NAME, CONTEXT);
        //通过key进行增删改查
        Urimatcher.addURI(getAuthority(), DBConstants.TABLE_NAME + "/key/#", CONTEXT_KEY);
        //通过values进行增删改查
        Urimatcher.addURI(getAuthority(), DBConstants.TABLE_NAME + "/value/#", CONTEXT_VALUE);
    }

    private static String getAuthority() {
        String packageName = AppUtils.getPackageName(Platform.getInstance().getApplicationContext());
        return packageName + DBConstants.AUTHORITY;
    }

    public StorageProvider() {
    }

    @Override
    public boolean onCreate() {
        dbHelper = new StorageDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return dbHelper.getReadableDatabase().query(DBConstants.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().delete(DBConstants.TABLE_NAME, selection, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, and "key" is the column SQLite fills with
        // NULL if values is empty. A positive row id is appended to the uri, e.g. .../context/5,
        // and observers of that uri are notified; otherwise the method returns null.
        long id = dbHelper.getWritableDatabase().insert(DBConstants.TABLE_NAME, "key", values);
        if (id > 0) {
            Uri uri2 = ContentUris.withAppendedId(uri, id);
            //当数据库更新时，通知使用者，以便更新界面操作
            getContext().getContentResolver().notifyChange(uri2, null);
            return uri2;
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().update(DBConstants.TABLE_NAME, values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any uri.
        return null;
    }
}
