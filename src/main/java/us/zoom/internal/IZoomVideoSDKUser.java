/*
 * Exposes per-user queries and controls as static methods over a native user handle. Each public
 * method passes its arguments to the private native method of the same name plus Impl and returns
 * that result unchanged. No state is kept in Java, and no call here depends on an earlier one. The
 * only argument check is in getVideoPipe, which returns 0 for handle 0 without entering native
 * code. Strings, lists and JNIOutPut objects are handed back exactly as the native side returns
 * them.
 */
package us.zoom.internal;

import java.util.List;

public class IZoomVideoSDKUser {
    /**
     * The isShareAudio flag is passed through untouched, so the answer can differ for true and
     * false on the same handle; the getter and setter pairs further down take the same flag.
     */
    public static boolean canSetUserPlaybackVolume(long handle, boolean isShareAudio) {
        return canSetUserPlaybackVolumeImpl(handle, isShareAudio);
    }

    public static boolean canSetUserVolume(long handle, boolean isShareAudio) {
        return canSetUserVolumeImpl(handle, isShareAudio);
    }

    public static int getAudioLevel(long handle) {
        return getAudioLevelImpl(handle);
    }

    public static JNIOutPut getAudioStatus(long handle) {
        return getAudioStatusImpl(handle);
    }

    public static String getCustomIdentity(long handle) {
        return getCustomIdentityImpl(handle);
    }

    /**
     * Returns whatever List<Long> the native side builds; this wrapper neither null-checks nor
     * wraps it, so callers handle a null result themselves.
     */
    public static List<Long> getMultiCameraStreamList(long handle) {
        return getMultiCameraStreamListImpl(handle);
    }

    /**
     * directionType reaches native as a raw int; no mapping or range check happens in Java.
     */
    public static int getNetworkLevel(long handle, int directionType) {
        return getNetworkLevelImpl(handle, directionType);
    }

    public static int getOverallNetworkLevel(long handle) {
        return getOverallNetworkLevelImpl(handle);
    }

    public static long getRemoteCameraControlHelper(long handle) {
        return getRemoteCameraControlHelperImpl(handle);
    }

    public static List<Long> getShareActionList(long handle) {
        return getShareActionListImpl(handle);
    }

    public static JNIOutPut getShareStatisticInfo(long handle) {
        return getShareStatisticInfoImpl(handle);
    }

    public static String getUserID(long handle) {
        return getUserIDImpl(handle);
    }

    public static String getUserKey(long handle) {
        return getUserKeyImpl(handle);
    }

    public static String getUserName(long handle) {
        return getUserNameImpl(handle);
    }

    /**
     * The caller supplies the JNIOutPut object, which goes to native together with the handle and
     * flag; the boolean is the native result as is.
     */
    public static boolean getUserPlaybackVolume(long handle, JNIOutPut outPut, boolean isShareAudio) {
        return getUserPlaybackVolumeImpl(handle, outPut, isShareAudio);
    }

    public static String getUserReference(long handle) {
        return getUserReferenceImpl(handle);
    }

    public static boolean getUserVolume(long handle, JNIOutPut outPut, boolean isShareAudio) {
        return getUserVolumeImpl(handle, outPut, isShareAudio);
    }

    public static long getVideoPipe(long handle) {
        // Handle 0 short-circuits to 0, so a missing user yields a 0 pipe handle without a JNI
        // call; every other wrapper in this class forwards 0 to native.
        if (handle == 0) {
            return 0;
        }
        return getVideoPipeImpl(handle);
    }

    public static JNIOutPut getVideoStatisticInfo(long handle) {
        return getVideoStatisticInfoImpl(handle);
    }

    public static int getWhiteboardStatus(long handle) {
        return getWhiteboardStatusImpl(handle);
    }

    public static boolean hasIndividualRecordingConsent(long handle) {
        return hasIndividualRecordingConsentImpl(handle);
    }

    public static boolean isHost(long handle) {
        return isHostImpl(handle);
    }

    public static boolean isInSubSession(long handle) {
        return isInSubSessionImpl(handle);
    }

    public static boolean isIncomingLiveStreamUser(long handle) {
        return isIncomingLiveStreamUserImpl(handle);
    }

    public static boolean isManager(long handle) {
        return isManagerImpl(handle);
    }

    public static boolean isVideoSpotLighted(long handle) {
        return isVideoSpotLightedImpl(handle);
    }

    /**
     * value is a float passed unchecked, and Java does not call canSetUserPlaybackVolume first;
     * any such check is the caller's job.
     */
    public static boolean setUserPlaybackVolume(long handle, float value, boolean isShareAudio) {
        return setUserPlaybackVolumeImpl(handle, value, isShareAudio);
    }

    public static boolean setUserVolume(long handle, float value, boolean isShareAudio) {
        return setUserVolumeImpl(handle, value, isShareAudio);
    }

    /**
     * The path string goes to native as given and the int result is returned unchanged; empty or
     * null paths are not filtered here.
     */
    public static int transferFile(long handle, String fullFilePath) {
        return transferFileImpl(handle, fullFilePath);
    }

    /**
     * JNI entry points bound by name and signature at first call; renaming one or changing its
     * parameters makes that call fail with UnsatisfiedLinkError, and the library must already be
     * loaded when any wrapper runs.
     */
    private static native boolean canSetUserPlaybackVolumeImpl(long handle, boolean isShareAudio);

    private static native boolean canSetUserVolumeImpl(long handle, boolean isShareAudio);

    private static native int getAudioLevelImpl(long handle);

    private static native JNIOutPut getAudioStatusImpl(long handle);

    private static native String getCustomIdentityImpl(long handle);

    private static native List<Long> getMultiCameraStreamListImpl(long handle);

    private static native int getNetworkLevelImpl(long handle, int directionType);

    private static native int getOverallNetworkLevelImpl(long handle);

    private static native long getRemoteCameraControlHelperImpl(long handle);

    private static native List<Long> getShareActionListImpl(long handle);

    private static native JNIOutPut getShareStatisticInfoImpl(long handle);

    private static native String getUserIDImpl(long handle);

    private static native String getUserKeyImpl(long handle);

    private static native String getUserNameImpl(long handle);

    private static native boolean getUserPlaybackVolumeImpl(long handle, JNIOutPut outPut, boolean isShareAudio);

    private static native String getUserReferenceImpl(long handle);

    private static native boolean getUserVolumeImpl(long handle, JNIOutPut outPut, boolean isShareAudio);

    private static native long getVideoPipeImpl(long handle);

    private static native JNIOutPut getVideoStatisticInfoImpl(long handle);

    private static native int getWhiteboardStatusImpl(long handle);

    private static native boolean hasIndividualRecordingConsentImpl(long handle);

    private static native boolean isHostImpl(long handle);

    private static native boolean isInSubSessionImpl(long handle);

    private static native boolean isIncomingLiveStreamUserImpl(long handle);

    private static native boolean isManagerImpl(long handle);

    private static native boolean isVideoSpotLightedImpl(long handle);

    private static native boolean setUserPlaybackVolumeImpl(long handle, float value, boolean isShareAudio);

    private static native boolean setUserVolumeImpl(long handle, float value, boolean isShareAudio);

    private static native int transferFileImpl(long handle, String fullFilePath);
}
