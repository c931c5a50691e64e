package com.belrozo.cmmlib;

import android.app.Application;
import android.util.Log;

import us.zoom.video_sdk.ZoomLogger;

/**
 * The logger that writes into the native core's log (writeLogImpl). getInstance() gives the one
 * ZMLoggerImpl of the process; setEnabled and setLevel (android.util.Log levels) decide which
 * lines it takes.
 */
public abstract class Logger implements ZoomLogger {
    private static Logger instance;

    /** The part of the process name after ':' ("main" for the main process). */
    protected final String mProcessTypeName = processTypeName();
    protected volatile boolean mUseNativeLog;
    private volatile boolean enabled = true;
    private volatile int level = Log.VERBOSE;

    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new ZMLoggerImpl();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isLoggable(int level) {
        return enabled && level >= this.level;
    }

    public abstract void log(int level, String tag, String msg, Throwable e);

    /** With useNative, lines go to the native log from now on. */
    public abstract void startNativeLog(boolean useNative);

    protected native void writeLogImpl(int level, String tag, String msg);

    private static String processTypeName() {
        String name = Application.getProcessName();
        int colon = name == null ? -1 : name.indexOf(':');
        return colon < 0 ? "main" : name.substring(colon + 1);
    }
}
