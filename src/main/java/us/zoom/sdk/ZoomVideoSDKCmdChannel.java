package us.zoom.sdk;

/** Command channel of the session. */
public interface ZoomVideoSDKCmdChannel {
}
