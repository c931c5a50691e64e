package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKShareAudioSource;

/** The core's handle of an external share audio source. */
public class ZoomVideoSDKAudioSourceJNI extends ZoomVideoSDKSourceJNI<ZoomVideoSDKShareAudioSource> {
    public ZoomVideoSDKAudioSourceJNI(ZoomVideoSDKShareAudioSource source) {
        super(source);
    }
}
