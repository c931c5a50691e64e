/*
 * Interface with no methods, used as the host type passed to file choosers such as
 * CameraFileChooser.
 */
package us.zoom.whiteboard;

public interface WbHostContext {
}
