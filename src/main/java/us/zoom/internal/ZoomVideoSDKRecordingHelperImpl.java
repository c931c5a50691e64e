package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKRecordingHelper;

/** The session's RecordingHelper as the SDK hands it out. */
public class ZoomVideoSDKRecordingHelperImpl implements ZoomVideoSDKRecordingHelper {
}
