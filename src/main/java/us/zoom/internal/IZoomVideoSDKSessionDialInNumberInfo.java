/*
 * Reads one dial-in entry through native getters keyed by the handle: its country id, code and
 * name, its number in plain and display form, its type and its dedicated flag.
 */
package us.zoom.internal;

/** JNI wrapper of the core's dial-in numbers (handles from IZoomVideoSDKPhoneHelper.getSessionDialInNumbers). */
public class IZoomVideoSDKSessionDialInNumberInfo {
    public static String getCountryId(long handle) {
        return getCountryIdImpl(handle);
    }

    public static String getCountryCode(long handle) {
        return getCountryCodeImpl(handle);
    }

    public static String getCountryName(long handle) {
        return getCountryNameImpl(handle);
    }

    public static String getNumber(long handle) {
        return getNumberImpl(handle);
    }

    public static String getDisplayNumber(long handle) {
        return getDisplayNumberImpl(handle);
    }

    /**
     * The type is a raw int. JNIMappingHelper.mappingDialType maps it to a dial-in type by
     * position, and yields null when the number is negative or past the last constant.
     */
    public static int getType(long handle) {
        return getTypeImpl(handle);
    }

    public static boolean isDedicateID(long handle) {
        return isDedicateIDImpl(handle);
    }

    private static native String getCountryIdImpl(long handle);
    private static native String getCountryCodeImpl(long handle);
    private static native String getCountryNameImpl(long handle);
    private static native String getNumberImpl(long handle);
    private static native String getDisplayNumberImpl(long handle);
    private static native int getTypeImpl(long handle);
    private static native boolean isDedicateIDImpl(long handle);
}
