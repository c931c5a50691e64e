package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKShareSource;

/** The core's handle of an external share source. */
public class ZoomVideoSDKShareSourceJNI extends ZoomVideoSDKSourceJNI<ZoomVideoSDKShareSource> {
    public ZoomVideoSDKShareSourceJNI(ZoomVideoSDKShareSource source) {
        super(source);
    }
}
