/*
 * Reads three properties of a voice entry, its sample file URL, type ID and type name, by passing
 * the caller's native handle straight to a matching native method.
 */
package us.zoom.internal;

public class IVoiceInterpretationVoiceInfo {
    /**
     * The URL string comes back from native code as is, with no checks in Java.
     */
    public static String getVoiceSampleFileUrl(long nativeHandle) {
        return getVoiceSampleFileUrlImpl(nativeHandle);
    }

    public static int getVoiceTypeID(long nativeHandle) {
        return getVoiceTypeIDImpl(nativeHandle);
    }

    public static String getVoiceTypeName(long nativeHandle) {
        return getVoiceTypeNameImpl(nativeHandle);
    }

    private static native String getVoiceSampleFileUrlImpl(long nativeHandle);

    private static native int getVoiceTypeIDImpl(long nativeHandle);

    private static native String getVoiceTypeNameImpl(long nativeHandle);
}
