package us.zoom.video_sdk;

/**
 * The same log front-end under the name some callers use: every method is Logger2's.
 */
public class Logger extends Logger2 {
    private Logger() {
    }
}
