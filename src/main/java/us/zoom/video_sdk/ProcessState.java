package us.zoom.video_sdk;

/**
 * The process's lifecycle state as ActivityLifecycleManager keeps it.
 */
public enum ProcessState {
}
