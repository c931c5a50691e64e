package us.zoom.video_sdk;

/**
 * Empty marker interface.
 */
public interface Marker {
}
