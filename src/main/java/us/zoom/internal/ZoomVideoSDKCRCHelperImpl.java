package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKCRCHelper;

/** The session's CRCHelper as the SDK hands it out. */
public class ZoomVideoSDKCRCHelperImpl implements ZoomVideoSDKCRCHelper {
}
