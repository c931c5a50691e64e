/*
 * Callback contract for reporting an error or a warning raised on a given thread, with its cause,
 * a tag and any extra data.
 */
package us.zoom.video_sdk;

public interface ThreadLogListener {
    public void logError(Thread thread, Throwable cause, String tag, Object... data);

    public void logWarning(Thread thread, Throwable cause, String tag, Object... data);
}
