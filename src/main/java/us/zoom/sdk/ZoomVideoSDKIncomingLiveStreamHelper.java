package us.zoom.sdk;

/** Incoming live streams of the session. */
public interface ZoomVideoSDKIncomingLiveStreamHelper {
}
