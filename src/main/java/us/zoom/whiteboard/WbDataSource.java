/*
 * Contract for objects that supply a WhiteboardStateViewModel through getSource.
 */
package us.zoom.whiteboard;

public interface WbDataSource {
    WhiteboardStateViewModel getSource();
}
