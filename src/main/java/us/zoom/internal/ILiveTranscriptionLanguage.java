package us.zoom.internal;

/** JNI wrapper of the core's transcription languages (handles from the transcription callbacks). */
public class ILiveTranscriptionLanguage {
    public static int getLTTLanguageID(long handle) {
        return getLTTLanguageIDImpl(handle);
    }

    public static String getLTTLanguageName(long handle) {
        return getLTTLanguageNameImpl(handle);
    }

    private static native int getLTTLanguageIDImpl(long handle);
    private static native String getLTTLanguageNameImpl(long handle);
}
