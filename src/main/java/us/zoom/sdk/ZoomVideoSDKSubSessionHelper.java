package us.zoom.sdk;

/** Sub-sessions of the session. */
public interface ZoomVideoSDKSubSessionHelper {
}
