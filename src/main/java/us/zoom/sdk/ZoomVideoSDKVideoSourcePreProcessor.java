package us.zoom.sdk;

/** Processes camera frames before they are sent. */
public interface ZoomVideoSDKVideoSourcePreProcessor {
}
