package us.zoom.sdk;

/** Calls out to room systems. */
public interface ZoomVideoSDKCRCHelper {
}
