package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKCmdChannel;

/** The session's CmdChannel as the SDK hands it out. */
public class ZoomVideoSDKCmdChannelImpl implements ZoomVideoSDKCmdChannel {
}
