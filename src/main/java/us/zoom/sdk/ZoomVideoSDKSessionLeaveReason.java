package us.zoom.sdk;

/** Why the session was left (in the core's order). */
public enum ZoomVideoSDKSessionLeaveReason {
    ZoomVideoSDKSessionLeaveReason_Unknown,
    ZoomVideoSDKSessionLeaveReason_BySelf,
    ZoomVideoSDKSessionLeaveReason_KickByHost,
    ZoomVideoSDKSessionLeaveReason_EndByHost,
    ZoomVideoSDKSessionLeaveReason_NetworkError
}
