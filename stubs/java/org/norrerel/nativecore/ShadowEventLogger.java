/* Stand-in for the native core's event log: records the entries that EventLogger hands to it. */
package org.norrerel.nativecore;

import com.belrozo.cmmlib.eventlogger.EventLogger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(EventLogger.class)
public class ShadowEventLogger {
    /** One event-log entry as the core received it. */
    public static final class Entry {
        public final int source;
        public final int logType;
        public final int process;
        public final String error;

        Entry(int source, int logType, int process, String error) {
            this.source = source;
            this.logType = logType;
            this.process = process;
            this.error = error;
        }
    }

    private static List<Entry> log() {
        return NativeCore.state(ShadowEventLogger.class, ArrayList::new);
    }

    /** The entries the core received in this test, oldest first. */
    public static List<Entry> entries() {
        return Collections.unmodifiableList(log());
    }

    @Implementation
    protected void addEntryImpl(int source, int logType, int process, String error) {
        log().add(new Entry(source, logType, process, error));
    }
}
