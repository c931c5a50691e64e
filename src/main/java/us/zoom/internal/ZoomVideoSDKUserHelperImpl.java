package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKUserHelper;

/** The session's user helper as the SDK hands it out. */
public class ZoomVideoSDKUserHelperImpl implements ZoomVideoSDKUserHelper {
}
