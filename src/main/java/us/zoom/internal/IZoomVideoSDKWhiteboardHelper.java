/*
 * Checks and changes whiteboard sharing for a core whiteboard helper handle. Each call is
 * forwarded to a native method, and its result is returned as is.
 */
package us.zoom.internal;

/** JNI wrapper of the core's whiteboard helper (handle from IZoomVideoSDK.getWhiteboardHelper). */
public class IZoomVideoSDKWhiteboardHelper {
    public static boolean canStartShareWhiteboard(long handle) {
        return canStartShareWhiteboardImpl(handle);
    }

    public static boolean canStopShareWhiteboard(long handle) {
        return canStopShareWhiteboardImpl(handle);
    }

    public static int startShareWhiteboard(long handle) {
        return startShareWhiteboardImpl(handle);
    }

    public static int stopShareWhiteboard(long handle) {
        return stopShareWhiteboardImpl(handle);
    }

    public static boolean isOtherSharingWhiteboard(long handle) {
        return isOtherSharingWhiteboardImpl(handle);
    }

    /**
     * The format comes before the handle here, unlike every other method in these wrappers.
     * Swapping the two does not compile, because a long handle cannot pass to the int parameter
     * without a cast.
     */
    public static int exportWhiteboard(int format, long handle) {
        return exportWhiteboardImpl(format, handle);
    }

    private static native boolean canStartShareWhiteboardImpl(long handle);
    private static native boolean canStopShareWhiteboardImpl(long handle);
    private static native int startShareWhiteboardImpl(long handle);
    private static native int stopShareWhiteboardImpl(long handle);
    private static native boolean isOtherSharingWhiteboardImpl(long handle);
    private static native int exportWhiteboardImpl(int format, long handle);
}
