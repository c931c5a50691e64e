package us.zoom.sdk;

/** Chat of the session. */
public interface ZoomVideoSDKChatHelper {
}
