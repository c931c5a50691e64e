package us.zoom.internal;

/** JNI wrapper of the core's speaker devices (handles from IZoomVideoSDKAudioHelper.getSpeakerList). */
public class IZoomVideoSDKSpeakerDevice {
    public static String getDeviceId(long handle) {
        return getDeviceIdImpl(handle);
    }

    public static String getDeviceName(long handle) {
        return getDeviceNameImpl(handle);
    }

    private static native String getDeviceIdImpl(long handle);
    private static native String getDeviceNameImpl(long handle);
}
