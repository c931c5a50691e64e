package us.zoom.sdk;

/** A virtual background image. */
public interface ZoomVideoSDKVirtualBackgroundItem {
}
