/*
 * Singleton data-access object for the SQLite event queue used by the tracking classes.
 * initContext must run before any other call, because checkInit lazily builds the helper from the
 * stored context. Every public method is synchronized on the singleton, opens the database, and
 * closes it when done. Exceptions are printed and turned into -1, null or an empty list rather
 * than thrown.
 */
package com.obnozo.trace;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class EventDbDao {

    private static final String TABLE_NAME = "event_table";
    private static final String ID = "id";
    private static final String EVENT_TIME = "eventTime";
    private static final String EVENT_DATA = "eventData";

    /**
     * eventTime is stored as text, so both query methods parse it back with Long.parseLong.
     */
    static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "("
            + ID + " integer primary key autoincrement,"
            + EVENT_TIME + " text,"
            + EVENT_DATA + " text)";

    /**
     * The holder class loads on the first getInstance call, which creates the single instance
     * once, guarded by class initialisation.
     */
    private static class SingleHolder {

        private static EventDbDao instance = new EventDbDao();
    }

    private EventDbHelper mDbHelper;
    private Context mContext;

    private EventDbDao() {
    }

    static EventDbDao getInstance() {
        return SingleHolder.instance;
    }

    void initContext(Context context) {
        // The application context is kept so the DAO does not hold on to a shorter-lived context.
        this.mContext = context.getApplicationContext();
    }

    private void checkInit() {
        // The helper is created on first use with the context from initContext.
        if (mDbHelper == null) {
            mDbHelper = new EventDbHelper(mContext);
        }
    }

    synchronized long insert(Event event) {
        checkInit();
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Stays -1 when event is null or the insert throws; SQLite's insert also returns -1 on
        // error, otherwise the new row id, which is at least 1 with autoincrement.
        long result = -1;
        try {
            if (event != null) {
                ContentValues values = new ContentValues();
                values.put(EVENT_TIME, event.eventTime);
                values.put(EVENT_DATA, event.eventData);
                result = db.insert(TABLE_NAME, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(db);
        }
        return result;
    }

    synchronized void remove(Event event) {
        if (event == null) {
            return;
        }
        checkInit();
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Deletes by id; a new Event keeps id 0, which no autoincrement row has, so only events
        // read back by query() match a row.
        String sql = "delete from " + TABLE_NAME + " where " + ID + "=" + event.id;
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(db);
        }
    }

    synchronized void clearAll() {
        checkInit();
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String sql = "delete from " + TABLE_NAME;
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(db);
        }
    }

    synchronized Event query(Event event) {
        checkInit();
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // Duplicates are found by eventTime alone: two events captured in the same millisecond,
        // e.g. both at 1700000000123, count as the same event.
        String sql = "select * from " + TABLE_NAME + " where " + EVENT_TIME + "=" + event.eventTime;
        Cursor cursor = null;
        Event eventRes = null;
        try {
            cursor = db.rawQuery(sql, null);
            // Only the first matching row is read.
            if (cursor.moveToFirst()) {
                eventRes = new Event();
                eventRes.id = cursor.getInt(cursor.getColumnIndex(ID));
                eventRes.eventTime = Long.parseLong(cursor.getString(cursor.getColumnIndex(EVENT_TIME)));
                eventRes.eventData = cursor.getString(cursor.getColumnIndex(EVENT_DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
            close(db);
        }
        return eventRes;
    }


    synchronized List<Event> query() {
        checkInit();
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String sql = "select * from " + TABLE_NAME;
        Cursor cursor = null;
        List<Event> events = new ArrayList<>();
        try {
            cursor = db.rawQuery(sql, null);
            // The cursor starts before the first row, so this visits every row; an empty table
            // gives an empty list.
            while (cursor.moveToNext()) {
                Event event = new Event();
                event.id = cursor.getInt(cursor.getColumnIndex(ID));
                event.eventTime = Long.parseLong(cursor.getString(cursor.getColumnIndex(EVENT_TIME)));
                event.eventData = cursor.getString(cursor.getColumnIndex(EVENT_DATA));
                events.add(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
            close(db);
        }
        return events;

    }


    /**
     * Both SQLiteDatabase and Cursor are Closeable, so one helper closes either.
     */
    private void close(Closeable toClose) {
        if (toClose != null)
            try {
                toClose.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }
}
