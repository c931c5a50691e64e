/* Stand-in for the native core's video helper (IZoomVideoSDKVideoHelper's natives): own video and the cameras. */
package org.norrerel.nativecore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKVideoHelper;
import us.zoom.internal.JNIOutPut;

/**
 * The own video is on or off (a change is reported through onUserVideoStatusChanged); it needs
 * one of the device's cameras (as Android lists them), of which one is selected. The core keeps
 * the own video's rotation and settings, the host's spotlight (reported through
 * onSpotlightVideoChanged), further cameras sent as multi-streams (each with its pipe, reported
 * through onMultiCameraStreamStatusChanged) and the virtual background images.
 */
@Implements(IZoomVideoSDKVideoHelper.class)
public class ShadowIZoomVideoSDKVideoHelper {
    private static final int SPOTLIGHT_NOT_ENOUGH_USERS = 7600;
    private static final int SPOTLIGHT_USER_WITHOUT_VIDEO = 7603;
    private static final int SPOTLIGHT_USER_NOT_SPOTLIGHTED = 7604;
    private static final int STREAM_JOINED = 0;
    private static final int STREAM_LEFT = 1;
    private static final int STREAM_VIDEO_ON = 2;
    private static final int STREAM_VIDEO_OFF = 3;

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

    /** Only in a session; outside it the Java side turns the preview instead. */
    @Implementation
    protected static boolean rotateMyVideoImpl(long handle, int action) {
        SessionCore core = SessionCore.get();
        if (core.session == null) {
            return false;
        }
        core.myVideoRotation = action;
        return true;
    }

    @Implementation
    protected static boolean enableOriginalAspectRatioImpl(long handle, boolean enable) {
        SessionCore.get().originalAspectRatio = enable;
        return true;
    }

    @Implementation
    protected static boolean isOriginalAspectRatioEnabledImpl(long handle) {
        return SessionCore.get().originalAspectRatio;
    }

    @Implementation
    protected static boolean isDeviceSupportAlphaChannelModeImpl(long handle) {
        // Always true in this stub, on any device. The real native core answers from what the
        // device can actually do.
        return true;
    }

    @Implementation
    protected static boolean canEnableAlphaChannelModeImpl(long handle) {
        return isDeviceSupportAlphaChannelModeImpl(handle);
    }

    @Implementation
    protected static int enableAlphaChannelModeImpl(long handle, boolean enable) {
        SessionCore.get().alphaChannel = enable;
        return SessionCore.OK;
    }

    @Implementation
    protected static boolean isAlphaChannelModeEnabledImpl(long handle) {
        return SessionCore.get().alphaChannel;
    }

    private static int spotlight(long userHandle, boolean on) {
        SessionCore core = SessionCore.get();
        if (core.session == null) {
            return SessionCore.NOT_IN_SESSION;
        }
        SessionCore.User user = core.user(userHandle);
        if (user == null || !core.session.users.contains(user)) {
            return SessionCore.INVALID_PARAMETER;
        }
        if (!core.session.myself.host) {
            return SessionCore.WRONG_USAGE;
        }
        if (on && core.session.users.size() < 2) {
            return SPOTLIGHT_NOT_ENOUGH_USERS;
        }
        if (on && !user.videoOn) {
            return SPOTLIGHT_USER_WITHOUT_VIDEO;
        }
        if (!on && !core.spotlighted.contains(user)) {
            return SPOTLIGHT_USER_NOT_SPOTLIGHTED;
        }
        core.spotlighted.remove(user);
        if (on) {
            core.spotlighted.add(user);
        }
        core.report(d -> d.onSpotlightVideoChanged(getSpotlightedVideoUserListImpl(0)));
        return SessionCore.OK;
    }

    @Implementation
    protected static int spotLightVideoImpl(long handle, long user) {
        return spotlight(user, true);
    }

    @Implementation
    protected static int unSpotLightVideoImpl(long handle, long user) {
        return spotlight(user, false);
    }

    @Implementation
    protected static int unSpotlightAllVideosImpl(long handle) {
        SessionCore core = SessionCore.get();
        for (SessionCore.User user : new ArrayList<>(core.spotlighted)) {
            spotlight(user.handle, false);
        }
        return core.spotlighted.isEmpty() ? SessionCore.OK : SessionCore.WRONG_USAGE;
    }

    @Implementation
    protected static List<Long> getSpotlightedVideoUserListImpl(long handle) {
        List<Long> list = new ArrayList<>();
        for (SessionCore.User user : SessionCore.get().spotlighted) {
            list.add(user.handle);
        }
        return list;
    }

    /** Reports a status (ZoomVideoSDKMultiCameraStreamStatus order) of one of the own multi-streams. */
    private static boolean reportStream(SessionCore.Stream stream, int status) {
        SessionCore core = SessionCore.get();
        core.report(d -> d.onMultiCameraStreamStatusChanged(status, core.session.myself.handle, stream.pipe));
        return true;
    }

    /** A further camera of the device, not the selected one, sends its own stream in the session. */
    @Implementation
    protected static boolean enableMultiStreamVideoImpl(long handle, String deviceId, String customName) {
        SessionCore core = SessionCore.get();
        if (core.session == null || !core.cameras().contains(deviceId) || deviceId.equals(core.selectedCamera) || core.multiStream(deviceId) != null) {
            return false;
        }
        SessionCore.Stream stream = new SessionCore.Stream(deviceId, customName);
        stream.pipe = core.newHandle(stream);
        core.multiStreams.add(stream);
        return reportStream(stream, STREAM_JOINED);
    }

    @Implementation
    protected static boolean disableMultiStreamVideoImpl(long handle, String deviceId) {
        SessionCore.Stream stream = SessionCore.get().multiStream(deviceId);
        if (stream == null) {
            return false;
        }
        SessionCore.get().multiStreams.remove(stream);
        return reportStream(stream, STREAM_LEFT);
    }

    @Implementation
    protected static boolean muteMultiStreamVideoImpl(long handle, String deviceId) {
        SessionCore.Stream stream = SessionCore.get().multiStream(deviceId);
        if (stream == null || !stream.on) {
            return false;
        }
        stream.on = false;
        return reportStream(stream, STREAM_VIDEO_OFF);
    }

    @Implementation
    protected static boolean unmuteMultiStreamVideoImpl(long handle, String deviceId) {
        SessionCore.Stream stream = SessionCore.get().multiStream(deviceId);
        if (stream == null || stream.on) {
            return false;
        }
        stream.on = true;
        return reportStream(stream, STREAM_VIDEO_ON);
    }

    @Implementation
    protected static String getDeviceIDByMyPipeImpl(long handle, long pipe) {
        SessionCore.Stream stream = SessionCore.get().object(pipe, SessionCore.Stream.class);
        return stream == null ? "" : stream.cameraId;
    }

    /** Adds an image file as a virtual background; its handle comes back in outPut.imageItem. */
    @Implementation
    protected static int addVirtualBackgroundItemImpl(long handle, JNIOutPut outPut, String imagePath) {
        SessionCore core = SessionCore.get();
        if (imagePath == null || !new File(imagePath).isFile()) {
            return SessionCore.INVALID_PARAMETER;
        }
        outPut.imageItem = core.newHandle(imagePath);
        core.backgrounds.add(outPut.imageItem);
        return SessionCore.OK;
    }

    @Implementation
    protected static int removeVirtualBackgroundItemImpl(long handle, long item) {
        SessionCore core = SessionCore.get();
        if (!core.backgrounds.remove(item)) {
            return SessionCore.INVALID_PARAMETER;
        }
        if (core.selectedBackground == item) {
            core.selectedBackground = 0;
        }
        core.forget(item);
        return SessionCore.OK;
    }

    /** Selects an added image (0: none). */
    @Implementation
    protected static int setVirtualBackgroundItemImpl(long handle, long item) {
        SessionCore core = SessionCore.get();
        if (item != 0 && !core.backgrounds.contains(item)) {
            return SessionCore.INVALID_PARAMETER;
        }
        core.selectedBackground = item;
        return SessionCore.OK;
    }

    @Implementation
    protected static long getSelectedVirtualBackgroundItemImpl(long handle) {
        return SessionCore.get().selectedBackground;
    }

    @Implementation
    protected static List<Long> getVirtualBackgroundItemListImpl(long handle) {
        return new ArrayList<>(SessionCore.get().backgrounds);
    }
}
