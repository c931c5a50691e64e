package us.zoom.sdk;

/** Kind of media a network status refers to (in the core's order). */
public enum ZoomVideoSDKDataType {
    ZoomVideoSDKDataType_Audio,
    ZoomVideoSDKDataType_Video,
    ZoomVideoSDKDataType_Share
}
