package us.zoom.sdk;

/** An external video source that replaces the camera. */
public interface ZoomVideoSDKVideoSource {
}
