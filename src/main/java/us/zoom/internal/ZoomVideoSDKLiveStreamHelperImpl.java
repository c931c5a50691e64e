package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKLiveStreamHelper;

/** The session's LiveStreamHelper as the SDK hands it out. */
public class ZoomVideoSDKLiveStreamHelperImpl implements ZoomVideoSDKLiveStreamHelper {
}
