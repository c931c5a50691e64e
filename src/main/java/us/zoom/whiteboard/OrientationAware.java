/*
 * Contract for components that accept a callback to notify when orientation changes.
 */
package us.zoom.whiteboard;

public interface OrientationAware {
    void setOrientationChangeListener(Callback callback);
}
