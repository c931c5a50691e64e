package us.zoom.sdk;

/** Answers a request to control the camera. */
public interface ZoomVideoSDKCameraControlRequestHandler {
}
