package us.zoom.sdk;

/** State of the host's broadcast streaming (in the core's order). */
public enum ZoomVideoSDKBroadcastControlStatus {
    ZoomVideoSDKBroadcastControlStatus_None,
    ZoomVideoSDKBroadcastControlStatus_Starting,
    ZoomVideoSDKBroadcastControlStatus_Started,
    ZoomVideoSDKBroadcastControlStatus_Stopped
}
