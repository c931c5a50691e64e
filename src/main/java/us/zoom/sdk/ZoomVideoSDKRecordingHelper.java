package us.zoom.sdk;

/** Cloud recording of the session. */
public interface ZoomVideoSDKRecordingHelper {
}
