/*
 * Times each posted Runnable on this handler's looper and logs slow ones along with the looper
 * thread's name.
 */
package us.zoom.whiteboard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import us.zoom.video_sdk.Logger2;

public final class TimedHandler extends Handler {
    public TimedHandler(Looper looper) {
        super(looper);
    }

    // Runs callbacks directly and logs those that block the looper for 30 ms or more.
    @Override
    public final void dispatchMessage(Message msg) {
        if (msg.getCallback() != null) {
            // This is wall-clock timing: a callback that takes 45 ms is logged and one that takes
            // 29 ms is not. If run throws, the time is never computed and nothing is logged.
            long startTime = System.currentTimeMillis();
            msg.getCallback().run();
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed >= 30L) {
                String name = getLooper().getThread().getName();
                Logger2.log("ZmHandler", msg.getCallback() + " in " + name + " spent too much time: " + elapsed + "ms", new Object[0]);
            }
            return;
        }
        // Messages with no Runnable take the normal Handler path and are not timed.
        super.dispatchMessage(msg);
    }
}
