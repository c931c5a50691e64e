package us.zoom.sdk;

/** Network quality of a user or a share, as the core rates it (in its order). */
public enum ZoomVideoSDKNetworkStatus {
    ZoomVideoSDKNetwork_None,
    ZoomVideoSDKNetwork_Bad,
    ZoomVideoSDKNetwork_Normal,
    ZoomVideoSDKNetwork_Good
}
