/*
 * Declares a logging target with info, error, verbose and debug methods, plus a query for whether
 * it is enabled.
 */
package us.zoom.video_sdk;

public interface LogSink {
    void logInfo(String tag, String str);

    void logError(String tag, Throwable th, String str);

    void logVerbose(String tag, String str);

    void logDebug(String tag, String str);

    boolean isEnabled();
}
