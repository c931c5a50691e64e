/*
 * Reads the fields of one live transcription message from the native core. Each static getter
 * passes its handle to a matching native method and returns the result unchanged, with no caching,
 * so repeated calls read the native message again.
 */
package us.zoom.internal;

/** JNI wrapper of the core's transcription messages (handles from the transcription callbacks). */
public class ILiveTranscriptionMessageInfo {
    public static String getMessageID(long handle) {
        return getMessageIDImpl(handle);
    }

    public static String getSpeakerID(long handle) {
        return getSpeakerIDImpl(handle);
    }

    public static String getSpeakerName(long handle) {
        return getSpeakerNameImpl(handle);
    }

    public static String getMessageContent(long handle) {
        return getMessageContentImpl(handle);
    }

    public static long getTimeStamp(long handle) {
        return getTimeStampImpl(handle);
    }

    /**
     * The message type is a raw int from native code; it is not mapped to an enum here.
     */
    public static int getMessageType(long handle) {
        return getMessageTypeImpl(handle);
    }

    private static native String getMessageIDImpl(long handle);
    private static native String getSpeakerIDImpl(long handle);
    private static native String getSpeakerNameImpl(long handle);
    private static native String getMessageContentImpl(long handle);
    private static native long getTimeStampImpl(long handle);
    private static native int getMessageTypeImpl(long handle);
}
