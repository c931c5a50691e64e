/*
 * Extends BaseState with two flags an implementer reports: visible and enabled.
 */
package us.zoom.whiteboard;

public interface ToggleState extends BaseState {
    boolean isVisible();

    boolean isEnabled();
}
