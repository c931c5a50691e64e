package us.zoom.sdk;

/** State of the viewer's join to a broadcast stream (in the core's order). */
public enum ZoomVideoSDKStreamingJoinStatus {
    ZoomVideoSDKStreamingJoinStatus_Joining,
    ZoomVideoSDKStreamingJoinStatus_Joined,
    ZoomVideoSDKStreamingJoinStatus_Reconnecting,
    ZoomVideoSDKStreamingJoinStatus_Disconnecting,
    ZoomVideoSDKStreamingJoinStatus_Left,
    ZoomVideoSDKStreamingJoinStatus_Failed
}
