package us.zoom.sdk;

/** Receives the frames of a raw-data pipe. */
public interface ZoomVideoSDKRawDataPipeDelegate {
}
