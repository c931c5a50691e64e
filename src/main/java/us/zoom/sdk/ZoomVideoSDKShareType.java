package us.zoom.sdk;

/** Kind of content a share carries (in the core's order). */
public enum ZoomVideoSDKShareType {
    ZoomVideoSDKShareType_None,
    ZoomVideoSDKShareType_Normal,
    ZoomVideoSDKShareType_PureAudio,
    ZoomVideoSDKShareType_Camera
}
