/*
 * Database file name and schema version read by EventDbHelper.
 */
package com.obnozo.trace;

class EventDbInfo {

    static final String NAME = "fox.event";
    static final int VERSION = 1;

    private EventDbInfo() {

    }

}
