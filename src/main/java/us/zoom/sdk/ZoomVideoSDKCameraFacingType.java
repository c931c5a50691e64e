package us.zoom.sdk;

/** Which way a camera faces. */
public enum ZoomVideoSDKCameraFacingType {
    ZoomVideoSDKCameraFacingType_Unknown,
    ZoomVideoSDKCameraFacingType_Front,
    ZoomVideoSDKCameraFacingType_Back,
    ZoomVideoSDKCameraFacingType_External
}
