/*
 * In-memory row of the event table: id, capture time, JSON payload.
 */
package com.obnozo.trace;

class Event {

    int id;

    static int trackVersion = 1;

    static String eventPlatform = "android";

    // unix时间戳（毫秒）
    long eventTime;

    // 上送之前的json字符串
    String eventData;

}
