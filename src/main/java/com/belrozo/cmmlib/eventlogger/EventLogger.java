/*
 * Forwards event log entries, tagged with a source id fixed at construction, to native code.
 */
package com.belrozo.cmmlib.eventlogger;

public class EventLogger {
    private int source;
    public EventLogger(int source) {
        this.source = source;
    }

    public void addEntry(int logType, int process) {
        addEntry(logType, process, "");
    }
    public void addEntry(int logType, int process, String error){
        // Entries are dropped until EventLogHelper reports initialization, and a null error is
        // sent as an empty string.
        if(EventLogHelper.isInit()) {
            addEntryImpl(source, logType,process, error == null ? "": error);
        }
    }

    private native void addEntryImpl(int source, int logType, int process, String error);

}
