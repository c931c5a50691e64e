package org.norrerel.app;

public final class BuildConfig {

    /** "debug" | "release" */
    public static final String BUILD_TYPE = "release";

    /** true when compiling a debug build */
    public static final boolean DEBUG = false;

    public static final String FLAVOR = "production";

    public static final int VERSION_CODE = 1072;

    public static final String VERSION_NAME = "1.4.0";

    public static final String APPLICATION_ID = "org.norrerel.app";

    /** ExoPlayer minimum buffer in milliseconds */
    public static final int EXO_PLAYER_MIN_BUFFER_MS = 15000;

    /** ExoPlayer maximum buffer in milliseconds */
    public static final int EXO_PLAYER_MAX_BUFFER_MS = 50000;

    /** ExoPlayer buffer for playback in milliseconds */
    public static final int EXO_PLAYER_BUFFER_FOR_PLAYBACK_MS = 2500;

    /** ExoPlayer buffer for playback after rebuffer in milliseconds */
    public static final int EXO_PLAYER_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 5000;

    /** ExoPlayer allocator buffer size in bytes */
    public static final int EXO_PLAYER_BUFFER_SIZE = 10485760;

    /** Whether to enable the background service */
    public static final boolean ENABLE_BACKGROUND_SERVICE = true;
}
