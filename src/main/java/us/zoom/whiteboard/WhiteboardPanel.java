package us.zoom.whiteboard;

/**
 * Adds no members and behaves exactly like ChipView.
 */
public final class WhiteboardPanel extends ChipView {
}
