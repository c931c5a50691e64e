package us.zoom.sdk;

/** Whether a user's whiteboard is shared (in the core's order). */
public enum ZoomVideoSDKWhiteboardStatus {
    WhiteboardStatus_Stopped,
    WhiteboardStatus_Started
}
