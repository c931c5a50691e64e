package us.zoom.whiteboard;

/**
 * The configuration of the hybrid pages: the system parameters the page reads (made on first use).
 */
public final class WbConfig {
    public SystemParams systemParams;
}
