package us.zoom.sdk;

/** State of the cloud recording (in the core's order). */
public enum ZoomVideoSDKRecordingStatus {
    Recording_Start,
    Recording_Stop,
    Recording_DiskFull,
    Recording_Pause
}
