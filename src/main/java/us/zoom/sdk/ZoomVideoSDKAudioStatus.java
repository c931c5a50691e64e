package us.zoom.sdk;

/** A user's audio: how it is connected, and whether it is muted or talking. */
public interface ZoomVideoSDKAudioStatus {
    enum ZoomVideoSDKAudioType {
        ZoomVideoSDKAudioType_VOIP,
        ZoomVideoSDKAudioType_TELEPHONY,
        ZoomVideoSDKAudioType_None
    }

    ZoomVideoSDKAudioType getAudioType();

    boolean isMuted();

    boolean isTalking();
}
