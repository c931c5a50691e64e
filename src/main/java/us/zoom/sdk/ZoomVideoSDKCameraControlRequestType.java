package us.zoom.sdk;

/** What a remote camera control request asks for (in the core's order). */
public enum ZoomVideoSDKCameraControlRequestType {
    ZoomVideoSDKCameraControlRequestType_RequestControl,
    ZoomVideoSDKCameraControlRequestType_GiveUpControl
}
