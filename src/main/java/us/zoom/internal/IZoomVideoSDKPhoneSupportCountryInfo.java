package us.zoom.internal;

/** JNI wrapper of the core's countries that can be called (handles from IZoomVideoSDKPhoneHelper.getSupportCountryInfo). */
public class IZoomVideoSDKPhoneSupportCountryInfo {
    public static String getCountryID(long handle) {
        return getCountryIDImpl(handle);
    }

    public static String getCountryName(long handle) {
        return getCountryNameImpl(handle);
    }

    public static String getCountryCode(long handle) {
        return getCountryCodeImpl(handle);
    }

    private static native String getCountryIDImpl(long handle);
    private static native String getCountryNameImpl(long handle);
    private static native String getCountryCodeImpl(long handle);
}
