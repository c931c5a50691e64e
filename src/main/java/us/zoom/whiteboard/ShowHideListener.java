/*
 * Listener with separate callbacks for showing and for hiding.
 */
package us.zoom.whiteboard;

public interface ShowHideListener {
    void onShow();
    void onHide();
}
