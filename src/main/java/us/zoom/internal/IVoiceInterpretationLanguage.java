/*
 * Reads a language's numeric ID and name, each through its own native method that takes the
 * caller's native handle unchanged.
 */
package us.zoom.internal;

public class IVoiceInterpretationLanguage {
    public static int getLanguageID(long nativeHandle) {
        return getLanguageIDImpl(nativeHandle);
    }

    public static String getLanguageName(long nativeHandle) {
        return getLanguageNameImpl(nativeHandle);
    }

    private static native int getLanguageIDImpl(long nativeHandle);

    private static native String getLanguageNameImpl(long nativeHandle);
}
