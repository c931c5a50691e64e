/*
 * Declares a readable and writable integer order for accessibility.
 */
package us.zoom.whiteboard;

public interface AccessibilityOrderProvider {
    int getOrder();

    void setOrder(int order);
}
