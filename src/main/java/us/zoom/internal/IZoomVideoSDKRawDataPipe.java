/*
 * Queries a raw-data pipe's status and device name, and subscribes listeners to it. Each call
 * passes the pipe handle unchanged to a native method.
 */
package us.zoom.internal;

/** JNI wrapper of the core's raw-data pipes (handles from IZoomVideoSDKUser.getVideoPipe and the share actions). */
public class IZoomVideoSDKRawDataPipe {
    /**
     * Unlike the other getters, the video status comes back as a whole JNIOutPut object rather
     * than an int or a string.
     */
    public static JNIOutPut getVideoStatus(long handle) {
        return getVideoStatusImpl(handle);
    }

    public static int getShareStatus(long handle) {
        return getShareStatusImpl(handle);
    }

    public static String getVideoDeviceName(long handle) {
        return getVideoDeviceNameImpl(handle);
    }

    /**
     * subscribe and unSubscribe both take the listener as a long, so a caller must keep that value
     * to be able to undo a subscription. The resolution is a raw int passed unchecked.
     */
    public static int subscribe(long handle, int resolution, long listener) {
        return subscribeImpl(handle, resolution, listener);
    }

    public static int unSubscribe(long handle, long listener) {
        return unSubscribeImpl(handle, listener);
    }

    private static native JNIOutPut getVideoStatusImpl(long handle);
    private static native int getShareStatusImpl(long handle);
    private static native String getVideoDeviceNameImpl(long handle);
    private static native int subscribeImpl(long handle, int resolution, long listener);
    private static native int unSubscribeImpl(long handle, long listener);
}
