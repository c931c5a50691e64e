package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKChatHelper;

/** The session's ChatHelper as the SDK hands it out. */
public class ZoomVideoSDKChatHelperImpl implements ZoomVideoSDKChatHelper {
}
