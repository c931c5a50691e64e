package us.zoom.video_sdk;

/**
 * VideoRotationUtil under the name the video helper uses.
 */
public class CameraRotationHelper extends VideoRotationUtil {
    private CameraRotationHelper() {
    }
}
