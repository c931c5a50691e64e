/*
 * Holds build constants: a build-type string, a debug switch, single-letter boolean flags, the
 * package name and two version strings. As static final primitives and strings set to literals,
 * they are inlined into any class that reads them at compile time.
 */
package us.zoom.video_sdk;

public final class AppBuildInfo {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG_ENABLED = false;
    public static final boolean FLAG_E = false;
    public static final boolean FLAG_F = true;
    public static final boolean FLAG_G = false;
    public static final boolean FLAG_H = false;
    public static final boolean FLAG_I = false;
    public static final boolean FLAG_J = false;
    public static final boolean FLAG_K = false;
    public static final boolean FLAG_M = true;
    public static final boolean FLAG_N = false;
    public static final String PACKAGE_NAME = "us.zoom.videomeetings";
    public static final String VERSION_CODE_STRING = "7.0.5.40300";
    public static final String VERSION_NAME = "2.5.10 (40300)";
}
