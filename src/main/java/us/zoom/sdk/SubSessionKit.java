package us.zoom.sdk;

/** One sub-session, as the core hands it out. */
public class SubSessionKit {
    private final long nativeHandle;

    public SubSessionKit(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }
}
