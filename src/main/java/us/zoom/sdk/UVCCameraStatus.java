package us.zoom.sdk;

/** What happened to a USB camera. */
public enum UVCCameraStatus {
    ATTACHED,
    DETACHED,
    CANCELED
}
