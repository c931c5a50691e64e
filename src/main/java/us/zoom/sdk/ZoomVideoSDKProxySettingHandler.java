package us.zoom.sdk;

/** Answers the core's request for proxy settings. */
public interface ZoomVideoSDKProxySettingHandler {
}
