package us.zoom.sdk;

/** Real-time media streams of the session. */
public interface ZoomVideoSDKRTMSHelper {
}
