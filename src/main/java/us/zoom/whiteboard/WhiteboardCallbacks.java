/*
 * Adds no methods beyond those it inherits from BaseContract.
 */
package us.zoom.whiteboard;

public interface WhiteboardCallbacks extends BaseContract {
}
