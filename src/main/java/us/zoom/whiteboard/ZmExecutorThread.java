package us.zoom.whiteboard;

import android.os.HandlerThread;

public final class ZmExecutorThread extends HandlerThread {
    public static TimedHandler handler;

    static {
        // Started here, so its looper runs and onLooperPrepared sets the handler.
        new ZmExecutorThread().start();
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
