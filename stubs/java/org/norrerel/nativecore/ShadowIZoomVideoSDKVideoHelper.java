/* Stand-in for the native core's video helper (IZoomVideoSDKVideoHelper's natives): own video and the cameras. */
package org.norrerel.nativecore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKVideoHelper;

/**
 * The own video is on or off (a change is reported through onUserVideoStatusChanged); it needs
 * one of the device's cameras (as Android lists them), of which one is selected.
 */
@Implements(IZoomVideoSDKVideoHelper.class)
public class ShadowIZoomVideoSDKVideoHelper {
    private static int setVideo(boolean on) {
        SessionCore core = SessionCore.get();
        if (core.session == null) {
            return SessionCore.NOT_IN_SESSION;
        }
        List<String> cameras = core.cameras();
        if (on && cameras.isEmpty()) {
            return SessionCore.VIDEO_DEVICE_ERROR;
        }
        if (on && !cameras.contains(core.selectedCamera)) {
            core.selectedCamera = cameras.get(0);
        }
        SessionCore.User myself = core.session.myself;
        if (myself.videoOn != on) {
            myself.videoOn = on;
            core.report(d -> d.onUserVideoStatusChanged(Collections.singletonList(myself.handle)));
        }
        return SessionCore.OK;
    }

    @Implementation
    protected static int startVideoImpl(long handle) {
        return setVideo(true);
    }

    @Implementation
    protected static int stopVideoImpl(long handle) {
        return setVideo(false);
    }

    @Implementation
    protected static List<Long> getCameraListImpl(long handle) {
        SessionCore core = SessionCore.get();
        List<Long> list = new ArrayList<>();
        for (String camera : core.cameras()) {
            list.add(core.cameraHandle(camera));
        }
        return list;
    }

    @Implementation
    protected static int getNumberOfCamerasImpl(long handle) {
        return SessionCore.get().cameras().size();
    }

    @Implementation
    protected static boolean selectCameraImpl(long handle, String deviceId) {
        SessionCore core = SessionCore.get();
        if (!core.cameras().contains(deviceId)) {
            return false;
        }
        core.selectedCamera = deviceId;
        return true;
    }

    /** Selects the next camera in Android's order. */
    @Implementation
    protected static boolean switchCameraImpl(long handle) {
        SessionCore core = SessionCore.get();
        List<String> cameras = core.cameras();
        if (cameras.size() < 2) {
            return false;
        }
        core.selectedCamera = cameras.get((cameras.indexOf(core.selectedCamera) + 1) % cameras.size());
        return true;
    }

    @Implementation
    protected static int mirrorMyVideoImpl(long handle, boolean mirrored) {
        SessionCore.get().mirrored = mirrored;
        return SessionCore.OK;
    }

    @Implementation
    protected static boolean isMyVideoMirroredImpl(long handle) {
        return SessionCore.get().mirrored;
    }
}
