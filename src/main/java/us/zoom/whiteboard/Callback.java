/*
 * Single-method listener called with no arguments when an event occurs.
 */
package us.zoom.whiteboard;

public interface Callback {
    void onEvent();
}
