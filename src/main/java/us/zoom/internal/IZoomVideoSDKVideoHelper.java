/*
 * Exposes the core video helper: own video start and stop, camera choice, rotation, mirroring,
 * aspect ratio, alpha-channel mode, quality preference, spotlighting, previews, extra camera
 * streams and virtual backgrounds. Each public method passes the helper handle and its other
 * arguments unchanged to the native method of the same name with Impl added, and returns that
 * result. The class keeps no state and enforces no call order. Results differ in kind: some calls
 * return an int, others a boolean, and list calls return Long handles.
 */
package us.zoom.internal;

import java.util.List;
import us.zoom.sdk.ZoomVideoSDKVideoPreferenceSetting;

/** JNI wrapper of the core's video helper (handle from IZoomVideoSDK.getVideoHelper). */
public class IZoomVideoSDKVideoHelper {
    public static int startVideo(long handle) {
        return startVideoImpl(handle);
    }

    public static int stopVideo(long handle) {
        return stopVideoImpl(handle);
    }

    /**
     * The rotation action is an int passed as is. JNIMappingHelper keeps its own
     * rotateMyVideoAction through a separate setter, and this call does not update that value.
     */
    public static boolean rotateMyVideo(long handle, int action) {
        return rotateMyVideoImpl(handle, action);
    }

    /**
     * switchCamera names no device, while selectCamera takes a device id. Both report the outcome
     * as a boolean rather than an int code.
     */
    public static boolean switchCamera(long handle) {
        return switchCameraImpl(handle);
    }

    public static boolean selectCamera(long handle, String deviceId) {
        return selectCameraImpl(handle, deviceId);
    }

    /**
     * The list holds camera handles. getNumberOfCameras is a separate native call, so its count is
     * not derived from this list.
     */
    public static List<Long> getCameraList(long handle) {
        return getCameraListImpl(handle);
    }

    public static int getNumberOfCameras(long handle) {
        return getNumberOfCamerasImpl(handle);
    }

    public static int mirrorMyVideo(long handle, boolean mirrored) {
        return mirrorMyVideoImpl(handle, mirrored);
    }

    public static boolean isMyVideoMirrored(long handle) {
        return isMyVideoMirroredImpl(handle);
    }

    public static boolean enableOriginalAspectRatio(long handle, boolean enable) {
        return enableOriginalAspectRatioImpl(handle, enable);
    }

    public static boolean isOriginalAspectRatioEnabled(long handle) {
        return isOriginalAspectRatioEnabledImpl(handle);
    }

    /**
     * Alpha-channel mode involves four calls: two capability checks, the switch with an int
     * result, and a state query. This class does not chain them, so a caller who wants a check
     * before the switch must make both calls.
     */
    public static boolean canEnableAlphaChannelMode(long handle) {
        return canEnableAlphaChannelModeImpl(handle);
    }

    public static int enableAlphaChannelMode(long handle, boolean enable) {
        return enableAlphaChannelModeImpl(handle, enable);
    }

    public static boolean isAlphaChannelModeEnabled(long handle) {
        return isAlphaChannelModeEnabledImpl(handle);
    }

    public static boolean isDeviceSupportAlphaChannelMode(long handle) {
        return isDeviceSupportAlphaChannelModeImpl(handle);
    }

    /**
     * The preference object itself crosses to native code, not fields taken from it, so the native
     * side reads the setting as passed. Null is not filtered here.
     */
    public static int setVideoQualityPreference(long handle, ZoomVideoSDKVideoPreferenceSetting setting) {
        return setVideoQualityPreferenceImpl(handle, setting);
    }

    /**
     * The spotlight calls take a user as a long handle, while unSpotlightAllVideos needs none.
     */
    public static int spotLightVideo(long handle, long user) {
        return spotLightVideoImpl(handle, user);
    }

    public static int unSpotLightVideo(long handle, long user) {
        return unSpotLightVideoImpl(handle, user);
    }

    public static int unSpotlightAllVideos(long handle) {
        return unSpotlightAllVideosImpl(handle);
    }

    /**
     * The spotlighted users come back as Long user handles. JNIMappingHelper.getUserByHandle maps
     * each of these to one shared user object.
     */
    public static List<Long> getSpotlightedVideoUserList(long handle) {
        return getSpotlightedVideoUserListImpl(handle);
    }

    /**
     * A preview is tied to a listener value, a device id and a resolution number. stopVideoPreview
     * takes only the handle and the listener, so the caller must keep the listener in order to
     * stop the preview.
     */
    public static int startVideoPreview(long handle, long listener, String deviceId, int resolution) {
        return startVideoPreviewImpl(handle, listener, deviceId, resolution);
    }

    public static int stopVideoPreview(long handle, long listener) {
        return stopVideoPreviewImpl(handle, listener);
    }

    /**
     * Extra camera streams are addressed by device id. Only enabling takes a custom name, and all
     * four calls report a boolean.
     */
    public static boolean enableMultiStreamVideo(long handle, String deviceId, String customName) {
        return enableMultiStreamVideoImpl(handle, deviceId, customName);
    }

    public static boolean disableMultiStreamVideo(long handle, String deviceId) {
        return disableMultiStreamVideoImpl(handle, deviceId);
    }

    public static boolean muteMultiStreamVideo(long handle, String deviceId) {
        return muteMultiStreamVideoImpl(handle, deviceId);
    }

    public static boolean unmuteMultiStreamVideo(long handle, String deviceId) {
        return unmuteMultiStreamVideoImpl(handle, deviceId);
    }

    public static String getDeviceIDByMyPipe(long handle, long pipe) {
        return getDeviceIDByMyPipeImpl(handle, pipe);
    }

    /**
     * Adding a background takes an image path and a caller-supplied JNIOutPut, and returns an int.
     * The later calls refer to an item by its long handle.
     */
    public static int addVirtualBackgroundItem(long handle, JNIOutPut outPut, String imagePath) {
        return addVirtualBackgroundItemImpl(handle, outPut, imagePath);
    }

    public static int removeVirtualBackgroundItem(long handle, long item) {
        return removeVirtualBackgroundItemImpl(handle, item);
    }

    public static int setVirtualBackgroundItem(long handle, long item) {
        return setVirtualBackgroundItemImpl(handle, item);
    }

    /**
     * The selected item and the list entries are long handles, the same kind that
     * removeVirtualBackgroundItem and setVirtualBackgroundItem take.
     */
    public static long getSelectedVirtualBackgroundItem(long handle) {
        return getSelectedVirtualBackgroundItemImpl(handle);
    }

    public static List<Long> getVirtualBackgroundItemList(long handle) {
        return getVirtualBackgroundItemListImpl(handle);
    }

    /**
     * Each declaration below is bound by name and signature, so it must change together with the
     * native library.
     */
    private static native int startVideoImpl(long handle);
    private static native int stopVideoImpl(long handle);
    private static native boolean rotateMyVideoImpl(long handle, int action);
    private static native boolean switchCameraImpl(long handle);
    private static native boolean selectCameraImpl(long handle, String deviceId);
    private static native List<Long> getCameraListImpl(long handle);
    private static native int getNumberOfCamerasImpl(long handle);
    private static native int mirrorMyVideoImpl(long handle, boolean mirrored);
    private static native boolean isMyVideoMirroredImpl(long handle);
    private static native boolean enableOriginalAspectRatioImpl(long handle, boolean enable);
    private static native boolean isOriginalAspectRatioEnabledImpl(long handle);
    private static native boolean canEnableAlphaChannelModeImpl(long handle);
    private static native int enableAlphaChannelModeImpl(long handle, boolean enable);
    private static native boolean isAlphaChannelModeEnabledImpl(long handle);
    private static native boolean isDeviceSupportAlphaChannelModeImpl(long handle);
    private static native int setVideoQualityPreferenceImpl(long handle, ZoomVideoSDKVideoPreferenceSetting setting);
    private static native int spotLightVideoImpl(long handle, long user);
    private static native int unSpotLightVideoImpl(long handle, long user);
    private static native int unSpotlightAllVideosImpl(long handle);
    private static native List<Long> getSpotlightedVideoUserListImpl(long handle);
    private static native int startVideoPreviewImpl(long handle, long listener, String deviceId, int resolution);
    private static native int stopVideoPreviewImpl(long handle, long listener);
    private static native boolean enableMultiStreamVideoImpl(long handle, String deviceId, String customName);
    private static native boolean disableMultiStreamVideoImpl(long handle, String deviceId);
    private static native boolean muteMultiStreamVideoImpl(long handle, String deviceId);
    private static native boolean unmuteMultiStreamVideoImpl(long handle, String deviceId);
    private static native String getDeviceIDByMyPipeImpl(long handle, long pipe);
    private static native int addVirtualBackgroundItemImpl(long handle, JNIOutPut outPut, String imagePath);
    private static native int removeVirtualBackgroundItemImpl(long handle, long item);
    private static native int setVirtualBackgroundItemImpl(long handle, long item);
    private static native long getSelectedVirtualBackgroundItemImpl(long handle);
    private static native List<Long> getVirtualBackgroundItemListImpl(long handle);
}
