package us.zoom.sdk;

/** Control of a remote user's camera. */
public interface ZoomVideoSDKRemoteCameraControlHelper {
}
