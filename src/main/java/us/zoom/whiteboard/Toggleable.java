/*
 * Adds a single enabled-state query on top of BaseContract.
 */
package us.zoom.whiteboard;

public interface Toggleable extends BaseContract {
    boolean isEnabled();
}
