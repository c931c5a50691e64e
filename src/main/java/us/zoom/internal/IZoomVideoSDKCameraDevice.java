/*
 * Reads a camera device's id, name and selection flags by passing the device handle to native
 * getters. Each call goes to native code and nothing is cached, so every result reflects the core
 * at the moment of the call.
 */
package us.zoom.internal;

/** JNI wrapper of the core's camera devices (handles from IZoomVideoSDKVideoHelper.getCameraList). */
public class IZoomVideoSDKCameraDevice {
    public static String getDeviceId(long handle) {
        return getDeviceIdImpl(handle);
    }

    public static String getDeviceName(long handle) {
        return getDeviceNameImpl(handle);
    }

    public static boolean isSelectedDevice(long handle) {
        return isSelectedDeviceImpl(handle);
    }

    public static boolean isSelectedAsMultiCamera(long handle) {
        return isSelectedAsMultiCameraImpl(handle);
    }

    public static boolean isRunningAsMultiCamera(long handle) {
        return isRunningAsMultiCameraImpl(handle);
    }

    /**
     * These are bound by name and signature, so they must change in step with the native library.
     */
    private static native String getDeviceIdImpl(long handle);
    private static native String getDeviceNameImpl(long handle);
    private static native boolean isSelectedDeviceImpl(long handle);
    private static native boolean isSelectedAsMultiCameraImpl(long handle);
    private static native boolean isRunningAsMultiCameraImpl(long handle);
}
