package us.zoom.video_sdk;

import android.view.Surface;

import com.belrozo.nydus.camera.ZMCameraMgr;

/**
 * The rotation action (0 none, 1 clockwise 90, 2 180, 3 anticlockwise 90: VideoSessionMgr's
 * SSB_MC_VIDEO_ROTATION_ACTION_*) that keeps a camera's video upright for a display rotation
 * (Surface.ROTATION_*). A front camera's picture is mirrored, so it turns with the display; any
 * other camera turns against it.
 */
public class VideoRotationUtil {
    protected VideoRotationUtil() {
    }

    private static int quarterTurns(int displayRotation) {
        switch (displayRotation) {
            case Surface.ROTATION_90:
                return 1;
            case Surface.ROTATION_180:
                return 2;
            case Surface.ROTATION_270:
                return 3;
            default:
                return 0;
        }
    }

    public static int getRotateAction(int displayRotation, String cameraId) {
        int turns = quarterTurns(displayRotation);
        return ZMCameraMgr.getCameraFacing(cameraId) == 0 ? turns : (4 - turns) % 4;
    }

    /** A shared camera picture is never mirrored: it always turns against the display. */
    public static int getShareRotateAction(int displayRotation, String cameraId) {
        return (4 - quarterTurns(displayRotation)) % 4;
    }
}
