/*
 * Passes audio commands and device queries for a core audio helper handle to native methods. Each
 * public method hands its arguments unchanged to the matching Impl native and returns its result.
 * No state is kept here, so the order in which audio is started, muted or subscribed is governed
 * only by the native side.
 */
package us.zoom.internal;

import java.util.List;

/** JNI wrapper of the core's audio helper (handle from IZoomVideoSDK.getAudioHelper). */
public class IZoomVideoSDKAudioHelper {
    /**
     * The user is a long handle, not a Java user object. JNIMappingHelper.getUserNativeHandle is
     * not involved; callers pass the handle as is, and 0 is not filtered here.
     */
    public static int muteAudio(long handle, long user) {
        return muteAudioImpl(handle, user);
    }

    public static int unMuteAudio(long handle, long user) {
        return unMuteAudioImpl(handle, user);
    }

    public static int muteAllAudio(long handle, boolean allowUnmute) {
        return muteAllAudioImpl(handle, allowUnmute);
    }

    public static int unmuteAllAudio(long handle) {
        return unmuteAllAudioImpl(handle);
    }

    public static int allowAudioUnmutedBySelf(long handle, boolean allow) {
        return allowAudioUnmutedBySelfImpl(handle, allow);
    }

    public static int startAudio(long handle) {
        return startAudioImpl(handle);
    }

    public static int stopAudio(long handle) {
        return stopAudioImpl(handle);
    }

    public static int subscribe(long handle) {
        return subscribeImpl(handle);
    }

    public static int unSubscribe(long handle) {
        return unSubscribeImpl(handle);
    }

    /**
     * Both lists come straight from the native call as Long handles. Nothing in this class copies,
     * sorts or filters them.
     */
    public static List<Long> getMicList(long handle) {
        return getMicListImpl(handle);
    }

    public static List<Long> getSpeakerList(long handle) {
        return getSpeakerListImpl(handle);
    }

    /**
     * These are bound by name and signature, so they must change in step with the native library.
     */
    private static native int muteAudioImpl(long handle, long user);
    private static native int unMuteAudioImpl(long handle, long user);
    private static native int muteAllAudioImpl(long handle, boolean allowUnmute);
    private static native int unmuteAllAudioImpl(long handle);
    private static native int allowAudioUnmutedBySelfImpl(long handle, boolean allow);
    private static native int startAudioImpl(long handle);
    private static native int stopAudioImpl(long handle);
    private static native int subscribeImpl(long handle);
    private static native int unSubscribeImpl(long handle);
    private static native List<Long> getMicListImpl(long handle);
    private static native List<Long> getSpeakerListImpl(long handle);
}
