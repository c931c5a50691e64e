package us.zoom.sdk;

/** Users of the session. */
public interface ZoomVideoSDKUserHelper {
}
