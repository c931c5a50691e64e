package us.zoom.sdk;

/** The session that was joined. */
public interface ZoomVideoSDKSession {
    /** The local user. */
    ZoomVideoSDKUser getMySelf();
}
