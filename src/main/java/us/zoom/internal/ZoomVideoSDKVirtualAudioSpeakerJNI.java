package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKVirtualAudioSpeaker;

/** The core's handle of a virtual speaker. */
public class ZoomVideoSDKVirtualAudioSpeakerJNI extends ZoomVideoSDKSourceJNI<ZoomVideoSDKVirtualAudioSpeaker> {
    public ZoomVideoSDKVirtualAudioSpeakerJNI(ZoomVideoSDKVirtualAudioSpeaker source) {
        super(source);
    }
}
