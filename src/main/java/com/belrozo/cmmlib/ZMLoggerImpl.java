/*
 * Logger that prefixes each message with the process type name and writes it through writeLogImpl
 * once native logging is on. Until startNativeLog(true) is called, every message goes to an empty
 * Android-logger hook and is also kept in a cache. Enabling native logging replays the cache in
 * arrival order and clears it. A throwable is written as extra lines at the same level and tag:
 * its message, then one line per stack frame.
 */
package com.belrozo.cmmlib;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ZMLoggerImpl extends Logger {
    
    private static final boolean CACHE_WHEN_NATIVE_NOT_READY = true;
    /**
     * Single adds lock on the list itself, but iterating needs that same lock held explicitly,
     * which the flush does.
     */
    private final List<CachedLog> mCachedLogs = Collections.synchronizedList(new ArrayList<>());

    private void checkCacheLog(int level, String tag, String msg, Throwable e) {
        if (CACHE_WHEN_NATIVE_NOT_READY && !useNativeLog()) {
            mCachedLogs.add(new CachedLog(level, tag, msg, e));
        }
    }

    private void checkFlushCachedLogs() {
        // The emptiness check is made outside the lock only to skip locking when there is nothing
        // to replay.
        if (!useNativeLog() || mCachedLogs.isEmpty()) {
            return;
        }
        synchronized (mCachedLogs) {
            for (CachedLog log : mCachedLogs) {
                if (log != null) {
                    logWithNativeLogger(log.level, log.tag, log.msg, log.throwable);
                }
            }
            // Clearing under the same lock as the replay keeps an entry from being written twice.
            mCachedLogs.clear();
        }
    }

    private void logWithAndroidJavaLogger(int level, String tag, String msg, Throwable e) {
    }

    private void logWithNativeLogger(int level, String tag, String msg, Throwable e) {
        if (e == null) {
            writeLogImpl(level, tag, msg);
        } else {
            writeLogImpl(level, tag, msg);
            if (e.getMessage() != null) {
                writeLogImpl(level, tag, e.getMessage());
            }
            // Only this throwable's frames are written; its cause chain is not.
            StackTraceElement[] stackTrace = e.getStackTrace();
            for (StackTraceElement stackTraceElement : stackTrace) {
                writeLogImpl(level, tag, stackTraceElement.toString());
            }
        }
    }

    private boolean useNativeLog() {
        return mUseNativeLog;
    }

    @Override
    public void TSLog(int level, String tag, String msg) {
        log(level, tag, msg, null);
    }

    @Override
    public void log(int level, String tag, String msg, Throwable e) {
        final String message = "[" + mProcessTypeName + "] " + msg;
        if (!useNativeLog()) {
            logWithAndroidJavaLogger(level, tag, message, e);
            checkCacheLog(level, tag, message, e);
            return;
        }
        try {
            logWithNativeLogger(level, tag, message, e);
            checkCacheLog(level, tag, message, e);
        } catch (UnsatisfiedLinkError ex) {
            logWithAndroidJavaLogger(level, tag, message, e);
        }
    }

    @Override
    public boolean needLogThreadId() {
        // Thread ids are requested only while native logging is off.
        return !useNativeLog();
    }

    @Override
    public void startNativeLog(boolean useNative) {
        // The flag is inherited from Logger; switching it back off later makes new messages cache
        // again.
        mUseNativeLog = useNative;
        if (useNative) {
            checkFlushCachedLogs();
        }
    }

    @Override
    public void tsPiiLog(int level, String appTag, String appKey, String msg) {
        log(level, appTag, msg, null);
    }

    public static class CachedLog {
        private int level = 1;
        private String tag = "";
        private String msg = "";
        private Throwable throwable = null;

        public CachedLog(int level, String tag, String msg, Throwable throwable) {
            SimpleDateFormat formatter = new SimpleDateFormat();
            formatter.applyPattern("HH:mm:ss.SSS");
            String timestep = formatter.format(new Date());

            this.level = level;
            // The tag records the capture time, so tag "Net" logged at 09:05:03.042 replays as
            // "Cached 09:05:03.042 Net".
            this.tag = "Cached " + timestep + " " + tag;
            this.msg = msg;
            this.throwable = throwable;
        }
    }
}
