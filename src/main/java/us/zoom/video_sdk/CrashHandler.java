package us.zoom.video_sdk;

import com.belrozo.cmmlib.crash.ZmJavaCrashHandler;

/**
 * ZmJavaCrashHandler under the name the SDK uses: writes a Java crash to a log file, then hands it
 * to the handler installed before.
 */
public class CrashHandler extends ZmJavaCrashHandler {
    public CrashHandler(Thread.UncaughtExceptionHandler nextHandler) {
        super(nextHandler);
    }
}
