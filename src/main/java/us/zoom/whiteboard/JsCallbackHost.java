package us.zoom.whiteboard;

/**
 * Told when the page closes its window (window.close()).
 */
public interface JsCallbackHost {
    void onWindowClosed();
}
