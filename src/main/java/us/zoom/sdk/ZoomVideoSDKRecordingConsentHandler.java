package us.zoom.sdk;

/** Answers the request for recording consent. */
public interface ZoomVideoSDKRecordingConsentHandler {
}
