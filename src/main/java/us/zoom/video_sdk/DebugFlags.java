package us.zoom.video_sdk;

/**
 * Debug switches: isDebug allows logging of sensitive values, only in a debug build.
 */
public final class DebugFlags {
    public static final boolean isDebug = BuildConfig.DEBUG;

    private DebugFlags() {
    }
}
