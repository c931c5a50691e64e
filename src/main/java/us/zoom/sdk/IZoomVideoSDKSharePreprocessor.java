package us.zoom.sdk;

/** Processes shared frames before they are sent. */
public interface IZoomVideoSDKSharePreprocessor {
}
