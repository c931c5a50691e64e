/*
 * Loads the Zoom Video SDK's two native libraries when the process starts and asks the runtime to
 * collect garbage when memory runs short. If loading fails, the error is logged and swallowed, so
 * the app keeps starting without those libraries.
 */
package org.norrerel.app;

import android.app.Application;
import android.util.Log;

public class NorrerelApplication extends Application {

    private static final String TAG = "NorrerelApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            System.loadLibrary("zoom_videosdk");
            System.loadLibrary("zoom_videosdk_effects");
            Log.i(TAG, "Zoom Video SDK native libraries loaded successfully");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to load Zoom Video SDK native libraries: " + e.getMessage());
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Critical (15) is checked before low (10), so every level from 15 upward, including
        // background levels such as 40 or 80, takes this branch. Level 5 matches neither branch.
        if (level >= TRIM_MEMORY_RUNNING_CRITICAL) {
            Log.w(TAG, "Memory critical: triggering GC and memory release");
            System.gc();
            System.runFinalization();
        } else if (level >= TRIM_MEMORY_RUNNING_LOW) {
            Log.i(TAG, "Memory low: triggering GC");
            System.gc();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.w(TAG, "Device low memory: performing full cleanup");
        System.gc();
        System.runFinalization();
    }
}
