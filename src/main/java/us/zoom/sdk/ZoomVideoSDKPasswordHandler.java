package us.zoom.sdk;

/** Answers the core's request for the session password. */
public interface ZoomVideoSDKPasswordHandler {
}
