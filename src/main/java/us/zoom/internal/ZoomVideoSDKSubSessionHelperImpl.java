package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKSubSessionHelper;

/** The session's SubSessionHelper as the SDK hands it out. */
public class ZoomVideoSDKSubSessionHelperImpl implements ZoomVideoSDKSubSessionHelper {
}
