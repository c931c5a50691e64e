/*
 * Holds one process-wide Context in a static field. setContext stores the application context of
 * what it is given, or null, and both getters return that field.
 */
package us.zoom.video_sdk;

import android.content.Context;

/**
 * 管理 全局 Context 引用
 */
public class AppContextHolder2 {


    public static Context appContext = null;

    /**
     * Storing getApplicationContext() rather than the given Context means an Activity passed here
     * is not the object kept. A null argument clears the field.
     */
    public static void setContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        } else {
            appContext = null;
        }
    }

    public static Context getContext() {
     return  appContext ;
    }

    public static Context getAppContext() {
        return appContext;
    }

}
