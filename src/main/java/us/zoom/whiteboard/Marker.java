/*
 * Declares an interface with no methods, adding only a type.
 */
package us.zoom.whiteboard;

public interface Marker {
}
