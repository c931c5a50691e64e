package us.zoom.video_sdk;

/**
 * Build constants of the library (a release build: no debug logging).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean LOGGING = DEBUG;

    private BuildConfig() {
    }
}
