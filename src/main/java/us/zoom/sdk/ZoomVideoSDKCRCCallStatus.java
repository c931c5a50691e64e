package us.zoom.sdk;

/** State of a call out to a room system (in the core's order). */
public enum ZoomVideoSDKCRCCallStatus {
    ZoomVideoSDKCRCCallStatus_Success,
    ZoomVideoSDKCRCCallStatus_Ring,
    ZoomVideoSDKCRCCallStatus_Timeout,
    ZoomVideoSDKCRCCallStatus_Busy,
    ZoomVideoSDKCRCCallStatus_Decline,
    ZoomVideoSDKCRCCallStatus_Failed
}
