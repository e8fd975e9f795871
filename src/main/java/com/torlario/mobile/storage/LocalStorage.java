/*
 * Keeps key-value pairs through a ContentResolver aimed at StorageProvider's context table, so the
 * data survives restarts. Each method runs a query or a write against the key and value columns
 * and closes any cursor it opens before returning.
 */
package com.torlario.mobile.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import fox.core.Platform;
import fox.core.util.AppUtils;

/**
 * 本地永久化存储
 */
public class LocalStorage implements IStorage {

    private Uri uri;
    private ContentResolver contentResolver;

    public LocalStorage() {
        String packageName = AppUtils.getPackageName(Platform.getInstance().getApplicationContext());
        uri = Uri.parse("content://" + packageName + DBConstants.AUTHORITY + "/" + DBConstants.TABLE_NAME);
        contentResolver = Platform.getInstance().getApplicationContext().getContentResolver();
    }

    @Override
    public void set(String key, String value) {
        // key is the table's primary key, so a row that exists is updated rather than inserted
        // again; the lookup and the write are separate calls.
        String[] columns = {"key"};
        String[] selectionArgs = {key};
        Cursor cursor = contentResolver.query(uri, columns, "key=?", selectionArgs, null);
        boolean isExist = cursor.moveToFirst();
        cursor.close();
        if (isExist) {
            //存在则更新
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            contentResolver.update(uri, values, "key=?", selectionArgs);
        } else {
            //不存在则插入
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            contentResolver.insert(uri, values);
        }
    }

    @Override
    public String get(String key) {
        String[] columns = {"value"};
        String[] selectionArgs = {key};
        Cursor cursor = contentResolver.query(uri, columns, "key=?", selectionArgs, null);
        // Returns the first matching row's value, or null when the key has no row.
        if (cursor.moveToFirst()) {
            String name = cursor.getString(0);
            cursor.close();
            return name;
        } else {
            cursor.close();
            return null;
        }
    }

    @Override
    public String remove(String key) {
        String[] columns = {"key"};
        String[] selectionArgs = {key};
        // Looks the row up before deleting it; returns null when no row exists for key.
        Cursor cursor = contentResolver.query(uri, columns, "key=?", selectionArgs, null);
        if (cursor.moveToFirst()) {
            String name = cursor.getString(0);
            cursor.close();
            contentResolver.delete(uri, "key=?", selectionArgs);
            return name;
        } else {
            cursor.close();
            return null;
        }

    }

    @Override
    public void clear() {
        // A null selection deletes every row.
        contentResolver.delete(uri, null, null);
    }

    @Override
    public int getSize() {
        String[] columns = {"key"};
        Cursor cursor = contentResolver.query(uri, columns, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Override
    public boolean containsKey(String key) {

        String[] columns = {"key"};
        String[] selectionArgs = {key};
        Cursor cursor = contentResolver.query(uri, columns, "key=?", selectionArgs, null);
        boolean contain = cursor.getCount() > 0;
        cursor.close();
        return contain;
    }

    @Override
    public boolean containsValue(String value) {
        String[] columns = {"key"};
        String[] selectionArgs = {value};
        // Matches value exactly; several keys can share one value.
        Cursor cursor = contentResolver.query(uri, columns, "value=?", selectionArgs, null);
        boolean contain = cursor.getCount() > 0;
        cursor.close();
        return contain;
    }
}
