package us.zoom.sdk;

/** State of the microphone test (in the core's order). */
public enum ZoomVideoSDKTestMicStatus {
    ZoomVideoSDKMic_CanTest,
    ZoomVideoSDKMic_Recording,
    ZoomVideoSDKMic_CanPlay
}
