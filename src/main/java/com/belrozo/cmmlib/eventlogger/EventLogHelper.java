package com.belrozo.cmmlib.eventlogger;

/**
 * The native core's event log: whether it is set up to take entries.
 */
public class EventLogHelper {
    private EventLogHelper() {
    }

    public static native boolean isInit();
}
