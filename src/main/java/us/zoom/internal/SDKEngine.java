package us.zoom.internal;

import us.zoom.libtools.utils.ZmDeviceUtils;

/** The core's engine: its heartbeat and the app's package name (JNI), and the CPU's NEON support. */
public class SDKEngine {
    public static void heartBeat() {
        heartBeatImpl();
    }

    public static void initAppPackageName(String packageName) {
        initAppPackageNameImpl(packageName);
    }

    public static boolean isNeonSupported() {
        return ZmDeviceUtils.isNeon();
    }

    private static native void heartBeatImpl();

    private static native void initAppPackageNameImpl(String packageName);
}
