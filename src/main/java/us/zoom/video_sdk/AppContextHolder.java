package us.zoom.video_sdk;

import android.content.Context;

/**
 * AppContextHolder2's slot under the name most callers use: appContext, getContext() and
 * getAppContext() are AppContextHolder2's own, so both names read and write one value.
 */
public class AppContextHolder extends AppContextHolder2 {
    private AppContextHolder() {
    }

    public static Context getApplicationContext() {
        return appContext;
    }

    /** Throws NullPointerException while no context is set, like any other read of it. */
    public static String getString(int resId) {
        return appContext.getString(resId);
    }
}
