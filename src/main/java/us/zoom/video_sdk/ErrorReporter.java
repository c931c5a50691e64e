package us.zoom.video_sdk;

/**
 * Reports non-fatal errors: each report goes to the error log with the caller's stack, so it can
 * be found after the fact. It never throws.
 */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void report(Throwable t) {
        Logger2.error(TAG, t, "non-fatal: %s", String.valueOf(t));
    }

    public static void report(String message) {
        reportMessage(message);
    }

    public static void reportException(Throwable t) {
        report(t);
    }

    public static void reportMessage(String message) {
        report(new RuntimeException(message));
    }

    public static void reportError(String message) {
        reportMessage(message);
    }

    public static void reportNotMainThread(String where) {
        reportMessage(where + ": not on the main thread (" + Thread.currentThread().getName() + ")");
    }

    public static void reportNullElement(String where) {
        reportMessage(where + ": null element");
    }

    public static void reportUnexpectedNull(String where) {
        reportMessage(where + ": unexpected null");
    }
}
