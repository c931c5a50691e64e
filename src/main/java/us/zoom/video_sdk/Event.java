package us.zoom.video_sdk;

/**
 * An event that an EventAction executes on.
 */
public interface Event {
}
