/*
 * Each check compares the running API level with a fixed number; some names share a level, such as
 * isAtLeast16 and isAtLeastJB, which both test 16.
 */
package us.zoom.libtools.utils;

import android.os.Build;

/**
 * Android version checks against Build.VERSION.SDK_INT.
 */
public class ZmOsUtils {
    private ZmOsUtils() {
    }

    private static boolean atLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static boolean isAtLeast16() { return atLeast(16); }
    public static boolean isAtLeastJB() { return atLeast(16); }
    public static boolean isAtLeastICS_MR1() { return atLeast(15); }
    public static boolean isAtLeastKLP() { return atLeast(19); }
    public static boolean isAtLeastL() { return atLeast(21); }
    public static boolean isAtLeastM() { return atLeast(23); }
    public static boolean isAtLeastN() { return atLeast(24); }
    public static boolean isAtLeastO() { return atLeast(26); }
    public static boolean isAtLeastP() { return atLeast(28); }
    public static boolean isAtLeastQ() { return atLeast(29); }
    public static boolean isAtLeastR() { return atLeast(30); }
    public static boolean isAtLeastS() { return atLeast(31); }
    public static boolean isAtLeastT() { return atLeast(33); }
    public static boolean isAtLeastU() { return atLeast(34); }
    /**
     * Tests 35, so on API 34 isAtLeastU is true but this one is false.
     */
    public static boolean isAboveU() { return atLeast(35); }
}
