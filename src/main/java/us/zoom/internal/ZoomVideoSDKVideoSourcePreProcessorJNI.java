package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKVideoSourcePreProcessor;

/** The core's handle of a preprocessor of the camera frames. */
public class ZoomVideoSDKVideoSourcePreProcessorJNI extends ZoomVideoSDKSourceJNI<ZoomVideoSDKVideoSourcePreProcessor> {
    public ZoomVideoSDKVideoSourcePreProcessorJNI(ZoomVideoSDKVideoSourcePreProcessor source) {
        super(source);
    }
}
