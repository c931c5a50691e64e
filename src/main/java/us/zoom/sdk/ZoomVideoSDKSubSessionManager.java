package us.zoom.sdk;

/** The host's control of the sub-sessions, as the core hands it out. */
public class ZoomVideoSDKSubSessionManager {
    private final long nativeHandle;

    public ZoomVideoSDKSubSessionManager(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }
}
