package us.zoom.internal;

/** JNI wrapper of the core's microphone devices (handles from IZoomVideoSDKAudioHelper.getMicList). */
public class IZoomVideoSDKMicDevice {
    public static String getDeviceId(long handle) {
        return getDeviceIdImpl(handle);
    }

    private static native String getDeviceIdImpl(long handle);
}
