package us.zoom.sdk;

/** A file being sent. */
public interface ZoomVideoSDKSendFile {
}
