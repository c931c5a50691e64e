/*
 * Declares an empty callback interface with no methods.
 */
package us.zoom.whiteboard;

public interface Callback2 {
}
