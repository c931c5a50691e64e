/*
 * Forwards log calls to one shared LogSink when that sink reports itself enabled, and drops them
 * otherwise. getInstance lazily builds a single LogManager with double-checked locking on the
 * volatile instance field. The sink lives in a static field, so setLogger on any instance replaces
 * the sink for all callers.
 */
package us.zoom.video_sdk;

public class LogManager {

    public static volatile LogManager instance = null;

    public static LogSink logger = null;

    public void setLogger(LogSink logger) {
        LogManager.logger = logger;
    }

    public static boolean isEnabled() {
        if (logger != null) {
            return logger.isEnabled();
        }
        return false;
    }

    public static LogManager getInstance() {
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Every wrapper checks isEnabled, which is false without a sink, before forwarding. Note the
     * mapping: info goes to logVerbose and warn goes to logInfo.
     */
    public void debug(String tag, String message) {
        if (isEnabled()) {
            if (logger != null) {
                logger.logDebug(tag, message);
            }
        }
    }

    public void info(String tag, String message) {
        if (isEnabled()) {
            if (logger != null) {
                logger.logVerbose(tag, message);
            }
        }
    }

    public void warn(String tag, String message) {
        if (isEnabled()) {
            if (logger != null) {
                logger.logInfo(tag, message);
            }
        }
    }

    public void error(String tag, Throwable throwable, String message) {
        if (isEnabled()) {
            if (logger != null) {
                logger.logError(tag, throwable, message);
            }
        }
    }



}
