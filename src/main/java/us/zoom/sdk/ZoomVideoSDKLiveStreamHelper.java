package us.zoom.sdk;

/** Live streaming of the session. */
public interface ZoomVideoSDKLiveStreamHelper {
}
