package us.zoom.sdk;

/** An external source of shared frames. */
public interface ZoomVideoSDKShareSource {
}
