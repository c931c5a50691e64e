package com.belrozo.cmmlib;

import android.content.Context;

/**
 * The native core's proxy settings: initialize gives them the context they read the system's
 * proxy from.
 */
public class CmmProxySettings {
    static volatile Context context;

    private CmmProxySettings() {
    }

    public static void initialize(Context ctx) {
        context = ctx;
    }
}
