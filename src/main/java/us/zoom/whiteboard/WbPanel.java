package us.zoom.whiteboard;

/**
 * A controller item told when the page stopped answering the heartbeat.
 */
public interface WbPanel extends WbComponent {
    void onHeartbeatFailed();
}
