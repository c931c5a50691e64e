package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKVirtualAudioMic;

/** The core's handle of a virtual microphone. */
public class ZoomVideoSDKVirtualAudioMicJNI extends ZoomVideoSDKSourceJNI<ZoomVideoSDKVirtualAudioMic> {
    public ZoomVideoSDKVirtualAudioMicJNI(ZoomVideoSDKVirtualAudioMic source) {
        super(source);
    }
}
