package us.zoom.whiteboard;

import android.os.HandlerThread;

public final class ZmExecutorThread extends HandlerThread {
    public static TimedHandler handler;

    static {
        new ZmExecutorThread();
    }

    public ZmExecutorThread() {
        super("ZmExecutor");
    }

    @Override
    public final void onLooperPrepared() {
        super.onLooperPrepared();
        // handler is set only here, once the thread's looper starts. Until then it is null.
        handler = new TimedHandler(getLooper());
    }
}
