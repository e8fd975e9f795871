/*
 * Writes tracked events to the SQLite queue on pool threads and keeps a cached count of stored
 * rows that EventTrack compares with MAX_RECORD_NUM. start loads the count in the background and
 * only then sets sStarted. addEvent tasks wait until sStarted is true, so without a prior start
 * call they never finish.
 */
package com.obnozo.trace;

import fox.core.threadpool.YuExecutors;

import java.util.List;

class EventRecorder {

    private static final String TAG = "EventRecorder";
    /**
     * 最大记录数
     */
    static final int MAX_RECORD_NUM = 5;

    /**
     * 记录次数
     */
    private static volatile int sRecordCount = 0;
    private static volatile boolean sStarted = false;

    /**
     * 启动时从数据库读取已存储的事件数量
     */
    static synchronized void start() {
        if (sStarted) {
            return;
        }
        YuExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final int count = EventDbDao.getInstance().query().size();
                sRecordCount = count;
                // Set only after the count is loaded, which releases any waiting addEvent tasks.
                sStarted = true;
            }
        }, TAG);
    }

    /**
     * 添加一次事件跟踪
     */
    static synchronized void addEvent(final Event event) {
        YuExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Waits in 500 ms steps; interrupts are ignored.
                while (!sStarted) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // ignore
                    }
                }

                // Skips the insert when a row with the same eventTime is already stored.
                boolean isRepeat = EventDbDao.getInstance().query(event) != null;
                if (!isRepeat) {
                    long count = EventDbDao.getInstance().insert(event);
                    if (count > 0) {
                        List<Event> events = EventReader.readEvent();
                        // The count is refreshed by reading all rows rather than incremented, so
                        // it matches the table after this insert.
                        sRecordCount = events == null ? 0 : events.size();
                    }
                }
            }
        }, TAG);

    }

    /**
     * 获取当前存储的事件数量
     */
    static synchronized int getEventCount() {
        // May lag behind the table because addEvent updates the count asynchronously.
        return sRecordCount;
    }
}
