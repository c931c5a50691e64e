package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKAudioSettingHelper;

/** The session's AudioSettingHelper as the SDK hands it out. */
public class ZoomVideoSDKAudioSettingHelperImpl implements ZoomVideoSDKAudioSettingHelper {
}
