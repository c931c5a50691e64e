/*
 * Formats messages and forwards them to a ZoomLogger held in one static field that setLogger
 * replaces. Every entry point does nothing while no logger is set. The level wrappers build the
 * text with formatMessage, which may prefix the current thread id, then pass it to TSLog or
 * tsPiiLog with a fixed level.
 */
package us.zoom.video_sdk;

public class LogHelper {
    public static ZoomLogger logger;

    public static void setLogger(ZoomLogger logger) {
        LogHelper.logger = logger;
    }

    /**
     * Sends at level 2. The early null check skips formatting when no logger is set. The field is
     * read again into a local before the call, so a concurrent setLogger(null) between the check
     * and the call cannot cause a NullPointerException.
     */
    public static void logVerbose(String tag, String format, Object... args) {
        if (logger == null) {
            return;
        }
        String str = formatMessage(format, args);
        ZoomLogger zoomLogger = logger;
        if (zoomLogger != null) {
            zoomLogger.TSLog(2, tag, str);
        }
    }

    /**
     * Same pattern as logVerbose, at level 3.
     */
    public static void logDebug(String tag, String format, Object... args) {
        if (logger == null) {
            return;
        }
        String str = formatMessage(format, args);
        ZoomLogger zoomLogger = logger;
        if (zoomLogger != null) {
            zoomLogger.TSLog(3, tag, str);
        }
    }

    /**
     * Same pattern as logVerbose, at level 4.
     */
    public static void logInfo(String tag, String format, Object... args) {
        if (logger == null) {
            return;
        }
        String str = formatMessage(format, args);
        ZoomLogger zoomLogger = logger;
        if (zoomLogger != null) {
            zoomLogger.TSLog(4, tag, str);
        }
    }

    public static void logAtLevel(int level, String tag, String msg) {
        ZoomLogger zoomLogger = logger;
        if (zoomLogger == null) {
            return;
        }
        zoomLogger.TSLog(level, tag, msg);
    }

    public static void logPiiAtLevel(int level, String tag, String conf, String msg) {
        ZoomLogger zoomLogger = logger;
        if (zoomLogger == null) {
            return;
        }
        zoomLogger.tsPiiLog(level, tag, conf, msg);
    }

    /**
     * Formats the message like the other wrappers, then sends it at level 3 through logPiiAtLevel,
     * with conf passed through unchanged.
     */
    public static void logPii(String str, String conf, String format, Object... args) {
        if (logger == null) {
            return;
        }
        logPiiAtLevel(3, str, conf, formatMessage(format, args));
    }

    /**
     * Returns an empty string when there is no logger; otherwise it returns an optional thread
     * prefix followed by the message. With thread ids on, thread 12, format "id=%d" and args {7}
     * give "[T:12]id=7". A null format returns only the prefix.
     */
    public static String formatMessage(String format, Object... args) {
        long tid;
        ZoomLogger zoomLogger = logger;
        String str = "";
        if (zoomLogger == null) {
            return str;
        }
        if (zoomLogger.needLogThreadId()) {
            tid = Thread.currentThread().getId();
            str = String.format("%s[T:%d]", "", Long.valueOf(tid));
        }
        if (format == null) {
            return str;
        }
        // With no args the format is appended as it stands, so a literal percent sign does not
        // make String.format throw.
        if (args != null && args.length > 0) {
            format = String.format(format, args);
        }
        return str + format;
    }
}
