package com.belrozo.cmmlib;

/**
 * Whether the app's property data is ready for the native core to read.
 */
public class ZoomAppPropData {
    static volatile boolean ready;

    private ZoomAppPropData() {
    }

    public static void setIsReady(boolean isReady) {
        ready = isReady;
    }
}
