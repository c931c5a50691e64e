package us.zoom.video_sdk;

import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * The library's log front-end. A message with arguments is formatted with String.format; a
 * Throwable given before the message, or as the last argument, is logged with it. Once the
 * native logger is set (SDKApplication sets {@link #logger}) every line goes there; before that,
 * to android.util.Log.
 */
public class Logger2 {
    public static volatile com.belrozo.cmmlib.Logger logger;

    protected Logger2() {
    }

    public static void log(int level, String tag, Throwable t, String msg, Object... args) {
        if (t == null && args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            t = (Throwable) args[args.length - 1];
        }
        String text = format(msg, args);
        com.belrozo.cmmlib.Logger nativeLogger = logger;
        if (nativeLogger != null) {
            if (nativeLogger.isLoggable(level)) {
                nativeLogger.log(level, tag, text, t);
            }
            return;
        }
        if (t != null) {
            text = text + '\n' + Log.getStackTraceString(t);
        }
        Log.println(level, tag == null ? "" : tag, text);
    }

    /** "x=%d" with 5 gives "x=5"; a message that does not fit its arguments is kept as it is. */
    public static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(Locale.US, msg, args);
        } catch (IllegalFormatException e) {
            return msg;
        }
    }

    public static void a(String tag, String msg, Object... args) { log(Log.INFO, tag, null, msg, args); }
    public static void a(String tag, Throwable t, String msg, Object... args) { log(Log.INFO, tag, t, msg, args); }
    public static void b(String tag, String msg, Object... args) { log(Log.WARN, tag, null, msg, args); }
    public static void b(String tag, Throwable t, String msg, Object... args) { log(Log.WARN, tag, t, msg, args); }
    public static void d(String tag, String msg, Object... args) { log(Log.DEBUG, tag, null, msg, args); }
    public static void d(String tag, Throwable t, String msg, Object... args) { log(Log.DEBUG, tag, t, msg, args); }
    public static void debug(String tag, String msg, Object... args) { log(Log.DEBUG, tag, null, msg, args); }
    public static void debug(String tag, Throwable t, String msg, Object... args) { log(Log.DEBUG, tag, t, msg, args); }
    public static void i(String tag, String msg, Object... args) { log(Log.INFO, tag, null, msg, args); }
    public static void i(String tag, Throwable t, String msg, Object... args) { log(Log.INFO, tag, t, msg, args); }
    public static void info(String tag, String msg, Object... args) { log(Log.INFO, tag, null, msg, args); }
    public static void info(String tag, Throwable t, String msg, Object... args) { log(Log.INFO, tag, t, msg, args); }
    public static void infoFormat(String tag, String msg, Object... args) { log(Log.INFO, tag, null, msg, args); }
    public static void log(String tag, String msg, Object... args) { log(Log.INFO, tag, null, msg, args); }
    public static void log(String tag, Throwable t, String msg, Object... args) { log(Log.INFO, tag, t, msg, args); }
    public static void logFormat(String tag, String msg, Object... args) { log(Log.INFO, tag, null, msg, args); }
    public static void logMessage(String tag, String msg, Object... args) { log(Log.INFO, tag, null, msg, args); }
    public static void w(String tag, String msg, Object... args) { log(Log.WARN, tag, null, msg, args); }
    public static void w(String tag, Throwable t, String msg, Object... args) { log(Log.WARN, tag, t, msg, args); }
    public static void warn(String tag, String msg, Object... args) { log(Log.WARN, tag, null, msg, args); }
    public static void warn(String tag, Throwable t, String msg, Object... args) { log(Log.WARN, tag, t, msg, args); }
    public static void warning(String tag, String msg, Object... args) { log(Log.WARN, tag, null, msg, args); }
    public static void warning(String tag, Throwable t, String msg, Object... args) { log(Log.WARN, tag, t, msg, args); }
    public static void e(String tag, String msg, Object... args) { log(Log.ERROR, tag, null, msg, args); }
    public static void e(String tag, Throwable t, String msg, Object... args) { log(Log.ERROR, tag, t, msg, args); }
    public static void error(String tag, String msg, Object... args) { log(Log.ERROR, tag, null, msg, args); }
    public static void error(String tag, Throwable t, String msg, Object... args) { log(Log.ERROR, tag, t, msg, args); }
    public static void errorFormat(String tag, String msg, Object... args) { log(Log.ERROR, tag, null, msg, args); }
    public static void logError(String tag, String msg, Object... args) { log(Log.ERROR, tag, null, msg, args); }
    public static void f(String tag, String msg, Object... args) { log(Log.ERROR, tag, null, msg, args); }
    public static void f(String tag, Throwable t, String msg, Object... args) { log(Log.ERROR, tag, t, msg, args); }
}
