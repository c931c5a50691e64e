package us.zoom.sdk;

/** State of a share (in the core's order). */
public enum ZoomVideoSDKShareStatus {
    ZoomVideoSDKShareStatus_None,
    ZoomVideoSDKShareStatus_Stop,
    ZoomVideoSDKShareStatus_Pause,
    ZoomVideoSDKShareStatus_Start,
    ZoomVideoSDKShareStatus_Resume
}
