/*
 * An empty marker interface; implementing it adds no methods.
 */
package us.zoom.whiteboard;

public interface WbMarker {}
