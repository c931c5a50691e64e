package us.zoom.video_sdk;

/**
 * The same log front-end under the name some callers use: every method is Logger2's.
 */
public class ZMLog extends Logger2 {
    private ZMLog() {
    }
}
