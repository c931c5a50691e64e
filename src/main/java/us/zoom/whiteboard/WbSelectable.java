/*
 * A component that reports whether it is currently selected.
 */
package us.zoom.whiteboard;

public interface WbSelectable extends WbComponent {
    boolean isSelected();
}
