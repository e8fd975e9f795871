/*
 * Schedules one delayed flush of stored events: about two minutes after the first start call, it
 * reads every queued row and hands the list to EventSender; later start calls do nothing.
 */
package com.obnozo.trace;

import fox.core.threadpool.YuExecutors;

import java.util.List;
import java.util.concurrent.TimeUnit;

class EventReader {

    private static final String TAG = "EventReader";
    /**
     * 2 * 60 * 1000 = 120000 ms.
     */
    private static final long DELAY_TIME = 2 * 60 * 1000;
    private static volatile boolean sStarted = false;


    static synchronized void start() {
        if (sStarted) {
            return;
        }
        YuExecutors.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                // send
                List<Event> events = readEvent();
                EventSender.sendEvents(events);
            }
        }, DELAY_TIME, TimeUnit.MILLISECONDS, TAG);
        // The flag is set under the class lock after scheduling, so concurrent start calls
        // schedule only one task.
        sStarted = true;
    }

    static synchronized List<Event> readEvent() {
        return EventDbDao.getInstance().query();
    }
}
