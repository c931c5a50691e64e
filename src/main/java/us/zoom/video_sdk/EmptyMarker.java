/*
 * Declares no methods; implementing it adds only the type, no behaviour.
 */
package us.zoom.video_sdk;

public interface EmptyMarker {
}
