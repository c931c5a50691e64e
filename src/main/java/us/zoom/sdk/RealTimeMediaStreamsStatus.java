package us.zoom.sdk;

/** State of the real-time media streams (in the core's order). */
public enum RealTimeMediaStreamsStatus {
    RealTimeMediaStreamsStatus_None,
    RealTimeMediaStreamsStatus_Start,
    RealTimeMediaStreamsStatus_Pause,
    RealTimeMediaStreamsStatus_Resume,
    RealTimeMediaStreamsStatus_Stop
}
