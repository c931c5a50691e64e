package us.zoom.sdk;

/** State of a live stream (in the core's order). */
public enum ZoomVideoSDKLiveStreamStatus {
    ZoomVideoSDKLiveStreamStatus_None,
    ZoomVideoSDKLiveStreamStatus_InProgress,
    ZoomVideoSDKLiveStreamStatus_Connecting,
    ZoomVideoSDKLiveStreamStatus_FailedTimeout,
    ZoomVideoSDKLiveStreamStatus_StartFailed,
    ZoomVideoSDKLiveStreamStatus_Ended
}
