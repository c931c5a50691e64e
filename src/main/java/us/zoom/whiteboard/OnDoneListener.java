package us.zoom.whiteboard;

/**
 * Common event callback
 */
public interface OnDoneListener {
    /**
     * Takes no arguments; any result must be held by the implementer.
     */
    void onDone();
}
