package us.zoom.sdk;

/** State of one of a user's extra camera streams (in the core's order). */
public enum ZoomVideoSDKMultiCameraStreamStatus {
    Status_Joined,
    Status_Left,
    Status_VideoOn,
    Status_VideoOff
}
