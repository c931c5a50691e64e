/*
 * Hands out one lazily built Handler bound to the main Looper, so any work posted to it runs on
 * the main thread.
 */
package us.zoom.internal;

import android.os.Handler;
import android.os.Looper;

/** The SDK's handler of the main thread. */
public class SDKMainHandler extends Handler {
    private static volatile SDKMainHandler instance;

    private SDKMainHandler() {
        super(Looper.getMainLooper());
    }

    public static SDKMainHandler getInstance() {
        // The outer test skips the lock once the instance exists, and the inner test stops two
        // racing threads from both building one.
        if (instance == null) {
            synchronized (SDKMainHandler.class) {
                if (instance == null) {
                    instance = new SDKMainHandler();
                }
            }
        }
        return instance;
    }
}
