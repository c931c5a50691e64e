package us.zoom.util;

import android.content.Context;

/**
 * The context that the native core uses for Android services.
 */
public class AndroidContext {
    static volatile Context context;

    protected AndroidContext() {
    }

    public static void initialize(Context ctx) {
        context = ctx;
    }
}
