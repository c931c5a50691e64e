package com.belrozo.cmmlib;

import android.content.Context;

/**
 * The native core's view of the app: the application context it runs in, and its security
 * policy (BAA security hides hardware details from reports).
 */
public class AppContext {
    static volatile Context context;

    private AppContext() {
    }

    public static void initialize(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static native boolean BAASecurity_IsEnabled();
}
