/*
 * Hands a stack trace reported by native code to the JVM's default uncaught-exception handler as a
 * NativeCrashException.
 */
package us.zoom.video_sdk;

import com.belrozo.videobox.stabilility.NativeCrashException;

public class NativeCrashReporter {
    public static void dispatchNativeCrash(String stackTrace) {
        // Null when no default handler has been set, in which case the next call throws
        // NullPointerException.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        handler.uncaughtException(Thread.currentThread(), new NativeCrashException(stackTrace));
    }
}
