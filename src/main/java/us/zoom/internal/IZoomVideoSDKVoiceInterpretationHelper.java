/*
 * Wraps voice-interpretation controls for a native helper handle as static JNI pass-throughs, each
 * returning the native result unchanged. Reads come back as long or List<Long>, while the matching
 * setters take int, so a value read from a getter must be narrowed to int before it is written
 * back. The start, stop and set calls return native int codes and keep no Java state, so the
 * enabled, ready and started queries ask native code afresh every time.
 */
package us.zoom.internal;

import java.util.List;

public class IZoomVideoSDKVoiceInterpretationHelper {
    /**
     * The balance is a float both ways; no range is applied in Java, so the setter passes any
     * float, including NaN, to native.
     */
    public static float getAudioBalanceForOriginalAndTranslatedVoice(long handle) {
        return getAudioBalanceForOriginalAndTranslatedVoiceImpl(handle);
    }

    public static long getMySpeakingLanguage(long handle) {
        return getMySpeakingLanguageImpl(handle);
    }

    /**
     * The lists are built natively; the wrapper adds no null check and no copy.
     */
    public static List<Long> getMySpeakingLanguageList(long handle) {
        return getMySpeakingLanguageListImpl(handle);
    }

    public static long getTranslatedLanguage(long handle) {
        return getTranslatedLanguageImpl(handle);
    }

    public static List<Long> getTranslatedLanguagesList(long handle) {
        return getTranslatedLanguagesListImpl(handle);
    }

    public static long getTranslatedVoiceStyle(long handle) {
        return getTranslatedVoiceStyleImpl(handle);
    }

    public static List<Long> getTranslatedVoiceStyleList(long handle) {
        return getTranslatedVoiceStyleListImpl(handle);
    }

    public static boolean isVoiceInterpretationEnabled(long handle) {
        return isVoiceInterpretationEnabledImpl(handle);
    }

    public static boolean isVoiceInterpretationReady(long handle) {
        return isVoiceInterpretationReadyImpl(handle);
    }

    public static boolean isVoiceInterpretationStarted(long handle) {
        return isVoiceInterpretationStartedImpl(handle);
    }

    public static int setAudioBalanceForOriginalAndTranslatedVoice(long handle, float value) {
        return setAudioBalanceForOriginalAndTranslatedVoiceImpl(handle, value);
    }

    /**
     * Narrowing matters here: a long of 4294967297 read from getMySpeakingLanguage becomes 1 when
     * cast to int, so only values within int range round-trip.
     */
    public static int setMySpeakingLanguage(long handle, int value) {
        return setMySpeakingLanguageImpl(handle, value);
    }

    public static int setTranslatedLanguage(long handle, int value) {
        return setTranslatedLanguageImpl(handle, value);
    }

    public static int setTranslatedVoiceStyle(long handle, int value) {
        return setTranslatedVoiceStyleImpl(handle, value);
    }

    /**
     * Java has no guard against repeated start or stop calls; each call reaches native.
     */
    public static int startVoiceInterpretation(long handle) {
        return startVoiceInterpretationImpl(handle);
    }

    public static int stopVoiceInterpretation(long handle) {
        return stopVoiceInterpretationImpl(handle);
    }

    /**
     * JNI entry points bound by method name and signature; changing either on the Java side breaks
     * the link when the method is first called.
     */
    private static native float getAudioBalanceForOriginalAndTranslatedVoiceImpl(long handle);

    private static native long getMySpeakingLanguageImpl(long handle);

    private static native List<Long> getMySpeakingLanguageListImpl(long handle);

    private static native long getTranslatedLanguageImpl(long handle);

    private static native List<Long> getTranslatedLanguagesListImpl(long handle);

    private static native long getTranslatedVoiceStyleImpl(long handle);

    private static native List<Long> getTranslatedVoiceStyleListImpl(long handle);

    private static native boolean isVoiceInterpretationEnabledImpl(long handle);

    private static native boolean isVoiceInterpretationReadyImpl(long handle);

    private static native boolean isVoiceInterpretationStartedImpl(long handle);

    private static native int setAudioBalanceForOriginalAndTranslatedVoiceImpl(long handle, float value);

    private static native int setMySpeakingLanguageImpl(long handle, int value);

    private static native int setTranslatedLanguageImpl(long handle, int value);

    private static native int setTranslatedVoiceStyleImpl(long handle, int value);

    private static native int startVoiceInterpretationImpl(long handle);

    private static native int stopVoiceInterpretationImpl(long handle);
}
