package us.zoom.sdk;

/** Who may share in the session (in the core's order). */
public enum ZoomVideoSDKShareSetting {
    ShareSetting_None,
    ShareSetting_LockedShare,
    ShareSetting_SingleShare,
    ShareSetting_MultiShare
}
