package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKVideoSource;

/** The core's handle of an external video source that replaces the camera. */
public class ZoomVideoSDKVideoSourceJNI extends ZoomVideoSDKSourceJNI<ZoomVideoSDKVideoSource> {
    public ZoomVideoSDKVideoSourceJNI(ZoomVideoSDKVideoSource source) {
        super(source);
    }
}
