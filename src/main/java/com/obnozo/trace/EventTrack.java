/*
 * Public entry point for event tracking. init gives the DAO its context and starts the reader,
 * recorder and sender. track either sends at once on a pool thread, queuing the event in SQLite on
 * failure, or queues it first and triggers a flush once the cached count exceeds MAX_RECORD_NUM.
 * Calls made before init are logged and dropped.
 */
package com.obnozo.trace;

import android.content.Context;
import android.util.Log;

import fox.core.threadpool.YuExecutors;
import fox.core.util.LogHelper;

import java.util.List;

public class EventTrack {
    private static boolean sInit = false;
    private static final String TAG = "EventTrack";

    /**
     * 初始化入口，在第一次启动的入口处使用
     *
     * @param context
     */
    public static void init(Context context) {

        // 数据库需要先初始化
        EventDbDao.getInstance().initContext(context);
        // The context must be set first because the reader and recorder both query the database.
        EventReader.start();
        EventRecorder.start();
        EventSender.init();
        sInit = true;
    }

    /**
     * @param eventData     上送之前的json报文
     */
    public static void track(String eventData) {
        track(eventData, false);
    }

    /**
     * @param eventData     上送之前的json报文
     * @param immediate     是否立即发送，发送失败时写入数据库
     */
    public static void track(String eventData, boolean immediate) {
        final Event event = new Event();
        // The capture time is also the key EventRecorder uses to skip duplicate rows.
        event.eventTime = System.currentTimeMillis();
        event.eventData = eventData;
        track(event, immediate, new OnListenerSendEvent() {
            @Override
            public void onSuccess() {
                LogHelper.info(EventTrack.class," track success eventData ");

            }

            @Override
            public void onFail() {
                // A failed immediate send falls back to the queue.
                EventRecorder.addEvent(event);
            }
        });
    }

    private static void track(final Event event, boolean immediate, final OnListenerSendEvent listennerSendEvent) {
        if(!sInit){
            Log.e(TAG,"EventTrack has not init! please init before use it.");
            return;
        }
        if (immediate) {
            // send
            YuExecutors.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    EventSender.sendEvent(event,listennerSendEvent);
                }
            }, TAG);
        } else {
            // 记录埋点日志
            // 埋点事件不会立马发送，而是将其写入sqlite数据库
            EventRecorder.addEvent(event);
            // 存储的事件数量超过上限时触发发送
            if (EventRecorder.getEventCount() > EventRecorder.MAX_RECORD_NUM) {
                // The count is read right after addEvent, whose insert runs asynchronously, so it
                // may not include this event yet. With MAX_RECORD_NUM 5, five stored rows give 5 >
                // 5, false; once a sixth is counted, the next track call flushes.
                triggerSend();
            }
        }
    }


    private static void triggerSend() {
        // Reads and sends all stored events on a pool thread.
        YuExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // send
                List<Event> events = EventReader.readEvent();
                EventSender.sendEvents(events);
            }
        }, TAG);
    }
}
