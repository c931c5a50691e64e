package us.zoom.sdk;

/**
 * Settings for ZoomVideoSDK.initialize: the web domain (an https:// prefix is added when it has no
 * scheme), the log settings and the optional extended settings.
 */
public class ZoomVideoSDKInitParams {
    public String domain;
    /** Whether the SDK writes its log files, and the prefix of their names. */
    public boolean enableLog = false;
    public String logFilePrefix;
    public ZoomVideoSDKExtendParams extendParam;
}
