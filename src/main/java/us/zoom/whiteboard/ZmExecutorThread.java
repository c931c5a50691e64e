package us.zoom.whiteboard;

import android.os.HandlerThread;

public final class ZmExecutorThread extends HandlerThread {
    public static TimedHandler handler;

    static {
        // Started here, and the handler is set before class initialization completes.
        ZmExecutorThread thread = new ZmExecutorThread();
        thread.start();
        handler = new TimedHandler(thread.getLooper());
    }

    public ZmExecutorThread() {
        super("ZmExecutor");
    }

    @Override
    public final void onLooperPrepared() {
        super.onLooperPrepared();
        // handler is normally already set by the static initializer; set it here only if not.
        if (handler == null) {
            handler = new TimedHandler(getLooper());
        }
    }
}
