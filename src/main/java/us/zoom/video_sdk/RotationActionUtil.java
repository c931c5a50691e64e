package us.zoom.video_sdk;

/**
 * VideoRotationUtil under the name the video session uses.
 */
public class RotationActionUtil extends VideoRotationUtil {
    private RotationActionUtil() {
    }
}
