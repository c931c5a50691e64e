/*
 * Reads a proxy request's host, port and description from the core through native getters keyed by
 * the handle. The port arrives as an int and is not range-checked here.
 */
package us.zoom.internal;

/** JNI wrapper of the core's proxy setting requests (handles from onProxySettingNotification). */
public class IZoomVideoSDKProxySettingHandler {
    public static String getProxyHost(long handle) {
        return getProxyHostImpl(handle);
    }

    public static int getProxyPort(long handle) {
        return getProxyPortImpl(handle);
    }

    public static String getProxyDescription(long handle) {
        return getProxyDescriptionImpl(handle);
    }

    private static native String getProxyHostImpl(long handle);
    private static native int getProxyPortImpl(long handle);
    private static native String getProxyDescriptionImpl(long handle);
}
