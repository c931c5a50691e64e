package us.zoom.internal;

/** An object of the core that Java only holds by its handle; 0 once the core has let it go. */
public class ZoomVideoSDKNativeObject {
    protected long nativeHandle;

    public ZoomVideoSDKNativeObject(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    public long getNativeHandle() {
        return nativeHandle;
    }
}
