/*
 * Holds a second set of build constants: boolean flags, a minimum SDK level of zero and two
 * identical version strings. All of them except DEBUG_BUILD are compile-time constants.
 */
package us.zoom.video_sdk;

public class BuildFlags {
    public static final boolean DEBUG_BUILD;
    public static final boolean FEATURE_C_ENABLED = false;
    public static final boolean FLAG_E = false;
    public static final boolean FLAG_F = true;
    public static final boolean FLAG_G = false;
    public static final boolean FLAG_H = false;
    public static final boolean FLAG_I = false;
    public static final boolean FLAG_J = false;
    public static final boolean FLAG_K = false;
    public static final boolean FLAG_L = false;
    public static final boolean FLAG_M = false;
    public static final boolean FLAG_O = false;
    public static final boolean FLAG_P = true;
    public static final boolean FLAG_Q = false;
    public static final boolean FLAG_R = false;
    public static final int MIN_SDK_LEVEL = 0;
    public static final String VERSION_NAME = "66.6.64722.0907";
    public static final String VERSION_NAME_FULL = "66.6.64722.0907";

    static {
        // DEBUG_BUILD is assigned in a static initializer rather than at its declaration, so it is
        // not a compile-time constant: callers read the field at run time instead of having true
        // inlined.
        DEBUG_BUILD = true;
    }
}
