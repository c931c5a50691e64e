package us.zoom.sdk;

/** Extended initialize settings. */
public class ZoomVideoSDKExtendParams {
    /** When set, the caller starts and stops annotation on its own screen share itself. */
    public boolean manualHandleScreenShareAnnotation = false;
}
