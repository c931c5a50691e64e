/*
 * Exposes one shared instance and adds no behavior of its own.
 */
package us.zoom.whiteboard;

public final class WhiteboardActivityUi extends ActivityUiHelper {
    public static final WhiteboardActivityUi INSTANCE = new WhiteboardActivityUi();
}
