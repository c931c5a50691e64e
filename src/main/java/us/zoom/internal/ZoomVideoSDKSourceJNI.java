package us.zoom.internal;

/**
 * Gives the core an object of the caller's (a video or share source, a preprocessor, a virtual
 * microphone or speaker): its handle in the core, released when it is replaced.
 */
public class ZoomVideoSDKSourceJNI<T> {
    private final T source;
    private final long nativeHandle;

    protected ZoomVideoSDKSourceJNI(T source) {
        this.source = source;
        nativeHandle = initImpl();
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    public static void release(long nativeHandle) {
        releaseImpl(nativeHandle);
    }

    private native long initImpl();

    private static native void releaseImpl(long nativeHandle);
}
