/*
 * A component that reports whether it can currently take focus.
 */
package us.zoom.whiteboard;

public interface WbFocusable extends WbComponent {
    boolean isFocusable();
}
