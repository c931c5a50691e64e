package us.zoom.sdk;

/** Why the real-time media streams failed (in the core's order). */
public enum RealTimeMediaStreamsFailReason {
    RealTimeMediaStreamsFailReason_None,
    RealTimeMediaStreamsFailReason_NoPrivilege,
    RealTimeMediaStreamsFailReason_Internal
}
