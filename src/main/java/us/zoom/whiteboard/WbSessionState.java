/*
 * Session record holding an active flag, a bridge listener and its own API store.
 */
package us.zoom.whiteboard;

public final class WbSessionState {
    public boolean active;
    public WebWhiteboardBridge listener;
    public final WebWhiteboardApiImpl stateStore = new WebWhiteboardApiImpl();
}
