package us.zoom.internal;

/** JNI wrapper of the core's session information (handle from IZoomVideoSDK.getSessionInfo). */
public class IZoomVideoSDKSession {
    public static long getMyself(long handle) {
        return getMyselfImpl(handle);
    }

    private static native long getMyselfImpl(long handle);
}
