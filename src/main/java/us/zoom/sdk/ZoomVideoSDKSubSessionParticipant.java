package us.zoom.sdk;

/** A participant's view of the sub-sessions, as the core hands it out. */
public class ZoomVideoSDKSubSessionParticipant {
    private final long nativeHandle;

    public ZoomVideoSDKSubSessionParticipant(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }
}
