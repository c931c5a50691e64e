package us.zoom.sdk;

/** A file being received. */
public interface ZoomVideoSDKReceiveFile {
}
